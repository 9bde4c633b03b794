/*
 * Holds one reply whose audio string is required, while format, timestamp list, duration,
 * processed and unprocessed text and speaker default to null when absent.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TTSResponse(
    val audio: String,
    @Json(name = "audio_format") val audioFormat: String? = null,
    val timestamps: List<TTSTimestamp>? = null,
    val duration: Double? = null,
    @Json(name = "processed_text") val processedText: String? = null,
    @Json(name = "unprocessed_text") val unprocessedText: String? = null,
    val speaker: String? = null,
)
