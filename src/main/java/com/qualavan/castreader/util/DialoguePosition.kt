package com.qualavan.castreader.util

/**
 * 台词位置信息
 * 用于存储台词在文本中的起止位置
 */
data class DialoguePosition(
    val start: Int,
    val end: Int,
    val speaker: String,
    val emoji: String?,
    val avatarUrl: String? = null
)
