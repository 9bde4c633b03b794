/*
 * Holds voice details whose values can arrive under a camel-case or a snake-case key; each
 * spelling is stored in its own nullable field that defaults to null.
 */
package com.qualavan.castreader.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ClonedVoiceDto(
    @param:Json(name = "voiceId") val voiceId: String? = null,
    @param:Json(name = "voice_id") val snakeVoiceId: String? = null,
    @param:Json(name = "createdAt") val createdAt: String? = null,
    @param:Json(name = "created_at") val snakeCreatedAt: String? = null,
    @param:Json(name = "sampleUrl") val sampleUrl: String? = null,
    @param:Json(name = "sample_url") val snakeSampleUrl: String? = null,
)
