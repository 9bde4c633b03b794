package com.qualavan.castreader.util

import kotlin.ranges.IntRange

/**
 * Kokoro 音色档案数据模型
 * 用于描述音色的性别、年龄范围和特征
 */
data class KokoroVoiceProfile(
    val voiceId: String,
    val gender: String,          // M = Male, F = Female
    val ageRange: IntRange,      // 适用年龄范围
    val traits: List<String>,    // 特征关键词
    val quality: Char            // 品质等级
)
