/*
 * Holds one mark read from JSON: a style and text with defaults, plus an optional number and three
 * optional strings.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QrFastMark(
    val style: String = "highlight",
    val text: String = "",
    val n: Int? = null,
    val role: String? = null,             // 可空
    val weight: String? = null,           // 可空
    val note: String? = null,             // 可空
)
