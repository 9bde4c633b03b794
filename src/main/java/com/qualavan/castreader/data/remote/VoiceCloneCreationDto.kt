/*
 * Carries the next voice creation time in camelCase and snake_case forms, each optional and null
 * by default.
 */
package com.qualavan.castreader.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VoiceCloneCreationDto(
    @Json(name = "nextCreateAt")
    val nextCreateAt: String? = null,
    @Json(name = "next_create_at")
    val snakeNextCreateAt: String? = null,
)
