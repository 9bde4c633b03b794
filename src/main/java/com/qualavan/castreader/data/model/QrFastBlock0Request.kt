package com.qualavan.castreader.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * First-block request: [title], [openingParas] and [depth], with an
 * optional [lang]. [prevSummary]/[contentType] are optional as well.
 */
@JsonClass(generateAdapter = true)
data class QrFastBlock0Request(
    val title: String,
    val openingParas: List<QrFastParaIn>,
    val lang: String?,
    val depth: String,
    @Json(name = "prev_summary") val prevSummary: String? = null,
    @Json(name = "content_type") val contentType: String? = null,
)
