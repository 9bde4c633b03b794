/*
 * A JSON-mapped holder for an optional protocol payload, its analysis-status string and a dialogue
 * count.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates this adapter at build time, and fields missing from the JSON take the defaults
 * null, null and 0.
 */
@JsonClass(generateAdapter = true)
data class ProtocolData(
    @Json(name = "protocolJson") val protocolJson: ProtocolJson? = null,
    @Json(name = "analysisStatus") val analysisStatus: String? = null,
    @Json(name = "totalDialogues") val totalDialogues: Int = 0
)
