/*
 * Holds one transcript paragraph with its id, start time in milliseconds, text, and optional
 * speech form and speaker. displayText falls back from speechText to text.
 */
package com.qualavan.castreader.youtube.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class YouTubeTranscriptParagraph(
    val id: Int,
    val text: String,
    val startMs: Long,
    /** Optionale Sprechform von [text]. */
    val speechText: String? = null,
    val speaker: String? = null,
) {
    val displayText: String
        get() = speechText ?: text
}
