/*
 * Holds an optional nested voice object and three string values, each under both a camelCase and a
 * snake_case key, stored as separate properties; every property defaults to null.
 */
package com.qualavan.castreader.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VoiceCloneCreateDataDto(
    val voice: ClonedVoiceDto? = null,
    @Json(name = "voiceId") val voiceId: String? = null,
    @Json(name = "voice_id") val snakeVoiceId: String? = null,
    @Json(name = "createdAt") val createdAt: String? = null,
    @Json(name = "created_at") val snakeCreatedAt: String? = null,
    @Json(name = "sampleUrl") val sampleUrl: String? = null,
    @Json(name = "sample_url") val snakeSampleUrl: String? = null,
)
