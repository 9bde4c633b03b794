package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

/**
 * One section of text, with an optional `id`, `style` and `cinematic`.
 *
 * Fields missing from the JSON fall back to their defaults when parsed, and
 * unknown fields are skipped.
 */
@JsonClass(generateAdapter = true)
data class QrSection(
    val id: String? = null,
    val text: String = "",
    val style: String? = null,
    val cinematic: QrCinematic? = null,
)
