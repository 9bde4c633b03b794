/*
 * Holds the result of an analysis: an optional protocolId, total, succeeded and failed batch
 * counts, dialogue and character totals and elapsed seconds. Every field has a default.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AnalyzeData(
    @Json(name = "protocolId") val protocolId: String? = null,
    @Json(name = "totalBatches") val totalBatches: Int = 0,
    @Json(name = "succeededBatches") val succeededBatches: Int = 0,
    @Json(name = "failedBatches") val failedBatches: Int = 0,
    @Json(name = "totalDialogues") val totalDialogues: Int = 0,
    @Json(name = "totalCharacters") val totalCharacters: Int = 0,
    @Json(name = "elapsedSec") val elapsedSec: Double = 0.0
)
