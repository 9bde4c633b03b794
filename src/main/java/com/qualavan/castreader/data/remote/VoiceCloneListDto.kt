/*
 * Holds the nested voice list body: optional voices, creation details and both casings of the next
 * creation time, all defaulting to null.
 */
package com.qualavan.castreader.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VoiceCloneListDto(
    val voices: List<ClonedVoiceDto>? = null,
    val creation: VoiceCloneCreationDto? = null,
    @Json(name = "nextCreateAt")
    val nextCreateAt: String? = null,
    @Json(name = "next_create_at")
    val snakeNextCreateAt: String? = null,
)
