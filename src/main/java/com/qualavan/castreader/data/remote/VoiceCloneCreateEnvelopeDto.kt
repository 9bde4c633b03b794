package com.qualavan.castreader.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Voice creation response — may carry the voice fields directly or wrapped in `data`. */
@JsonClass(generateAdapter = true)
data class VoiceCloneCreateEnvelopeDto(
    val data: VoiceCloneCreateDataDto? = null,
    @Json(name = "voiceId") val voiceId: String? = null,
    @Json(name = "voice_id") val snakeVoiceId: String? = null,
    @Json(name = "createdAt") val createdAt: String? = null,
    @Json(name = "created_at") val snakeCreatedAt: String? = null,
    @Json(name = "sampleUrl") val sampleUrl: String? = null,
    @Json(name = "sample_url") val snakeSampleUrl: String? = null,
)
