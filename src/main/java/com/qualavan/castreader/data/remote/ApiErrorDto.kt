/*
 * Carries a decoded error body; every field is nullable with a null default, and both spellings of
 * the next-create time are kept separately.
 */
package com.qualavan.castreader.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiErrorDto(
    val code: String? = null,
    val message: String? = null,
    @param:Json(name = "nextCreateAt") val nextCreateAt: String? = null,
    @param:Json(name = "next_create_at") val snakeNextCreateAt: String? = null,
    val data: VoiceCloneCreationDto? = null,
)
