/*
 * Describes a stage that spans a required chapter range, with optional default emotions and a
 * description that fall back to null when absent.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi codegen generates CharacterStageInfoJsonAdapter for this class.
 */
@JsonClass(generateAdapter = true)
data class CharacterStageInfo(
    /** 阶段名称（如"少年篇"、"宫廷篇"等） */
    @Json(name = "stageName") val stageName: String,

    /** 阶段起始章节 */
    @Json(name = "chapterStart") val chapterStart: Int,

    /** 阶段结束章节 */
    @Json(name = "chapterEnd") val chapterEnd: Int,

    /** 该阶段可用的情绪列表 */
    @Json(name = "defaultEmotions") val defaultEmotions: List<String>? = null,

    /** 阶段描述（可选） */
    val description: String? = null
)
