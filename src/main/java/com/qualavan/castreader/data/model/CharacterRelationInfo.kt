package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

/**
 * 人物关系信息
 * [char] 关联的人物
 * [type] 关系类型
 */
@JsonClass(generateAdapter = true)
data class CharacterRelationInfo(
    val char: String,
    val type: String,
    val description: String? = null
)
