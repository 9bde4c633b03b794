/*
 * Holds a required job id plus a block count, title, first QrSection and model name, each with a
 * default, read from snake_case JSON keys.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QrPlanDone(
    @Json(name = "job_id") val jobId: String,
    @Json(name = "total_blocks") val totalBlocks: Int = 0,
    val title: String? = null,
    @Json(name = "block_0") val block0: QrSection? = null,
    @Json(name = "model_used") val modelUsed: String? = null,
)
