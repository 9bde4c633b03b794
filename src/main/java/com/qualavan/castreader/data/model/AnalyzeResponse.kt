/*
 * Response envelope with a success flag defaulting to false, optional AnalyzeData and an optional
 * message.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AnalyzeResponse(
    val success: Boolean = false,
    val data: AnalyzeData? = null,
    val message: String? = null
)
