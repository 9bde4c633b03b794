package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

/**
 * 人物信息模型
 * [n] 人物名
 * [d] 人物描述
 * [gender] 性别
 * [age] 年龄
 */
@JsonClass(generateAdapter = true)
data class CharInfo(
    val n: String,
    val v: String? = null,
    val d: String? = null,
    val gender: String? = null,
    val age: Int? = null
)
