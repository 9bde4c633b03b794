/*
 * Server reply to an upload: a success flag plus an optional document, book or message.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UploadResponse(
    val success: Boolean,
    val document: Document? = null,
    val book: EPUBBook? = null,
    val message: String? = null
)
