package com.qualavan.castreader.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Payload for dialogue TTS (dialogues array).
 */
@JsonClass(generateAdapter = true)
data class DialogueTTSRequest(
    val input: String,
    val dialogues: List<DialogueInfo>,
    val voice: String = "af_heart",
    val language: String = "en",
    val speed: Double = 1.0,
    @Json(name = "session_id") val sessionId: String? = null,
    @Json(name = "session_index") val sessionIndex: Int? = null,
)
