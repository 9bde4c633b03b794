/*
 * Describes one named stage of a character by code and index; emotions and the chapter range are
 * optional and default to null.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CharacterStage(
    /** 角色代码 */
    @Json(name = "charCode") val charCode: String,

    /** 阶段索引 */
    @Json(name = "stageIndex") val stageIndex: Int,

    /** 阶段名称（如"少年篇"、"宫廷篇"等） */
    @Json(name = "stageName") val stageName: String,

    /** 该阶段的核心情绪列表 */
    val emotions: List<String>? = null,

    /** 阶段开始章节（可选） */
    @Json(name = "chapterStart") val chapterStart: Int? = null,

    /** 阶段结束章节（可选） */
    @Json(name = "chapterEnd") val chapterEnd: Int? = null
)
