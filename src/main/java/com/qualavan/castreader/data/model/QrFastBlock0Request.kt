package com.qualavan.castreader.data.model

import dg.i_2
import dg.l_2

/**
 * First-block request: [title], [openingParas] and [depth], with an
 * optional [lang]. [prevSummary]/[contentType] are optional as well.
 */
@l_2(generateAdapter = true)
data class QrFastBlock0Request(
    val title: String,
    val openingParas: List<QrFastParaIn>,
    val lang: String?,
    val depth: String,
    @i_2(name = "prev_summary") val prevSummary: String? = null,
    @i_2(name = "content_type") val contentType: String? = null,
)
