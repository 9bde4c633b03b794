package com.qualavan.castreader.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 书籍角色
 */
@JsonClass(generateAdapter = true)
data class BookCharacter(
    val id: String = "",
    @Json(name = "charCode") val charCode: String,
    val name: String? = null,
    @Json(name = "voiceCode") val voiceCode: String? = null,
    val description: String? = null,
    @Json(name = "dialogueCount") val dialogueCount: Int = 0,
    val gender: String? = null,
    val age: Int? = null,
    @Json(name = "ageRange") val ageRange: String? = null,
    val personality: String? = null,
    @Json(name = "speakingStyle") val speakingStyle: String? = null,
    @Json(name = "avatarUrl") val avatarUrl: String? = null,
    @Json(name = "avatarTaskId") val avatarTaskId: String? = null,
    @Json(name = "isNarrator") val isNarrator: Boolean = false,
    @Json(name = "isProtagonist") val isProtagonist: Boolean = false,
    val relations: List<CharacterRelationInfo>? = null,
    val stages: List<CharacterStageInfo>? = null
) {
    /** 主要角色：非旁白且对话不少于 5 句（与批量生成头像的条件相同） */
    val isMainCharacter: Boolean get() = !isNarrator && dialogueCount >= 5
}
