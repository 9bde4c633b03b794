package com.qualavan.castreader.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 人物关系
 */
@JsonClass(generateAdapter = true)
data class CharacterRelation(
    @Json(name = "charCode1") val charCode1: String,
    @Json(name = "charCode2") val charCode2: String,
    @Json(name = "relationType") val relationType: String,
    val description: String? = null
)
