/*
 * Holds a scroll offset, viewport size, pixel ratio and two flags; only viewportWidth and
 * viewportHeight must be given.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QrCapture(
    val scrollX: Int = 0,
    val scrollY: Int = 0,
    val viewportWidth: Int,
    val viewportHeight: Int,
    val devicePixelRatio: Int = 1,
    val singlePage: Boolean = true,
    val scoped: Boolean = true
)
