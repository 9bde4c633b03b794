package com.qualavan.castreader.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Response for dialogue TTS.
 */
@JsonClass(generateAdapter = true)
data class DialogueTTSResponse(
    val audio: String,
    val timestamps: List<TTSTimestamp>? = null,
    val duration: Double? = null,
    @Json(name = "processed_text")
    val processedText: String? = null,
    @Json(name = "unprocessed_text")
    val unprocessedText: String? = null,
    @Json(name = "session_id")
    val sessionId: String? = null,
    @Json(name = "session_index")
    val sessionIndex: Int? = null,
    @Json(name = "segement_number")
    val segmentNumber: Int = 1,
    val speaker: String? = null,
)
