package com.qualavan.castreader.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// ── TTS API models ───────────────────────────────────────────────────────────

@JsonClass(generateAdapter = true)
data class TTSRequest(
    val model: String = "kokoro",
    val input: String,
    val voice: String = "af_heart",
    @Json(name = "response_format")
    val responseFormat: String = "mp3",
    @Json(name = "return_timestamps")
    val returnTimestamps: Boolean = true,
    val speed: Double = 1.0,
    val stream: Boolean = false,
    val language: String = "en"
)
