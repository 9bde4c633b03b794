/*
 * Top-level analytics reply with a required code and message plus optional data.
 */
package com.qualavan.castreader.analytics

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AnalyticsResponse(
    val code: Int,
    val message: String,
    val data: AnalyticsResponseData? = null,
)
