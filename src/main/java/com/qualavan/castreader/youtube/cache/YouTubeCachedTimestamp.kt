/*
 * Holds one word with its start and end times as doubles.
 */
package com.qualavan.castreader.youtube.cache

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class YouTubeCachedTimestamp(
    val word: String,
    val startTime: Double,
    val endTime: Double,
)
