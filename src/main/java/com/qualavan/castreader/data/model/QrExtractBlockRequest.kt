/*
 * Request body naming a job by id and one of its blocks by index.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QrExtractBlockRequest(
    @Json(name = "job_id") val jobId: String,
    @Json(name = "block_idx") val blockIdx: Int
)
