/*
 * Request body bundling a source's text, its paragraphs and a capture with descriptive fields.
 * sourceUrl, prevSummary and contentType use snake_case JSON keys, and the last two may be
 * omitted.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QrExtractPlanRequest(
    @Json(name = "source_url") val sourceUrl: String,
    val title: String,
    val lang: String?,
    val depth: String,
    val text: String,
    val paragraphs: List<QrParagraph>,
    val capture: QrCapture,
    @Json(name = "prev_summary") val prevSummary: String? = null,
    @Json(name = "content_type") val contentType: String? = null
)
