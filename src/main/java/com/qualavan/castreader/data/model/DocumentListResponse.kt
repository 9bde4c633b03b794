package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

/**
 * Response wrapper for document list.
 */
@JsonClass(generateAdapter = true)
data class DocumentListResponse(
    val documents: List<Document>? = null,
)
