/*
 * Ties one word to its start and end times; the JSON must supply all three.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TTSTimestamp(
    val word: String,
    @Json(name = "start_time") val startTime: Double,
    @Json(name = "end_time") val endTime: Double,
)
