package com.qualavan.castreader.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 头像数据
 */
@JsonClass(generateAdapter = true)
data class AvatarData(
    @Json(name = "avatarUrl") val avatarUrl: String? = null,
    @Json(name = "charId") val charId: String? = null,
    @Json(name = "charCode") val charCode: String? = null
)
