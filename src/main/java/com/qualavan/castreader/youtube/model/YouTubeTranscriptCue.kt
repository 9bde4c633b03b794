/*
 * Holds one transcript line with its start time, an optional duration in milliseconds and an
 * optional speaker.
 */
package com.qualavan.castreader.youtube.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class YouTubeTranscriptCue(
    val text: String,
    val startMs: Long,
    val durationMs: Long = 0,
    val speaker: String? = null
)
