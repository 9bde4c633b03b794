package com.qualavan.castreader.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Voice list response — voices either wrapped in `data` or at the top level. */
@JsonClass(generateAdapter = true)
data class VoiceCloneEnvelopeDto(
    val data: VoiceCloneListDto? = null,
    val voices: List<ClonedVoiceDto>? = null,
    @Json(name = "nextCreateAt")
    val nextCreateAt: String? = null,
    @Json(name = "next_create_at")
    val snakeNextCreateAt: String? = null,
)
