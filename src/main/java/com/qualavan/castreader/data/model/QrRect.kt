package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

/**
 * A rectangle given by its position (`x`, `y`) and its size (`w`, `h`).
 */
@JsonClass(generateAdapter = true)
data class QrRect(val x: Int, val y: Int, val w: Int, val h: Int)
