/*
 * Wraps an upload reply: a required success flag, plus optional book and message.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EPUBUploadResponse(
    val success: Boolean,
    val book: EPUBBook? = null,
    val message: String? = null
)
