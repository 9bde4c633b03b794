package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

/**
 * All four values are required.
 */
@JsonClass(generateAdapter = true)
data class QrNBox(
    val x: Double,
    val y: Double,
    val w: Double,
    val h: Double,
)
