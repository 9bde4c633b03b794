/*
 * Value type with four integer fields, x, y, width and height, which Moshi reads and writes
 * through its JsonClass annotation.
 */
package com.qualavan.castreader.youtube.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class YouTubeCropRect(val x: Int, val y: Int, val width: Int, val height: Int) {
}
