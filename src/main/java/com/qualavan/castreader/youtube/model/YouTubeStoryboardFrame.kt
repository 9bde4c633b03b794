/*
 * Pairs a sheet index with the crop rectangle that places one frame on that sheet.
 */
package com.qualavan.castreader.youtube.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class YouTubeStoryboardFrame(
    val sheetIndex: Int,
    val cropRect: YouTubeCropRect
)
