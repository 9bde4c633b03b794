package com.qualavan.castreader.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 分析状态响应
 */
@JsonClass(generateAdapter = true)
data class AnalyzeStatusResponse(
    val status: String? = null,
    @Json(name = "completedBatches") val completedBatches: Int = 0,
    @Json(name = "totalBatches") val totalBatches: Int = 0,
    val progress: Double = 0.0
)
