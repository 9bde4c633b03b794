/*
 * Describes a grid of tiles laid out on sheet images and checks its numbers and URL template
 * against fixed limits. isValid bounds each field, the implied sheet count and one sheet's pixel
 * size, then fills the template through StoryboardUtils and accepts only a result with no '$' left
 * that isSafePublicHttpsUrl approves. tilesPerSheet and sheetCount derive counts in Long and
 * return 0 when the result is out of range.
 */
package com.qualavan.castreader.youtube.model

import com.squareup.moshi.JsonClass
import util.StoryboardUtils

@JsonClass(generateAdapter = true)
data class YouTubeStoryboard(
    val template: String,
    val level: Int,
    val tileWidth: Int,
    val tileHeight: Int,
    val columns: Int,
    val rows: Int,
    val intervalMs: Int,
    val frameCount: Int,
    val nameTemplate: String? = null,
    val signature: String? = null
) {
    fun isValid(): Boolean {
        if (level !in 0..1000) return false
        if (tileWidth !in 1..8192 || tileHeight !in 1..8192) return false
        if (columns !in 1..1000 || rows !in 1..1000) return false
        // The upper bound works out to 86,400,000 ms, one day.
        if (intervalMs !in 1..24 * 60 * 60 * 1000) return false
        if (frameCount !in 1..10_000_000) return false
        if (!template.contains("\$L") || !template.contains("\$N")) return false
        val tiles = columns.toLong() * rows.toLong()
        // This is a ceiling division in Long: 250 frames over 10×10 = 100 tiles gives (250+99)/100
        // = 3 sheets, and the result may not exceed 512.
        if (tiles <= 0L || (frameCount.toLong() + tiles - 1L) / tiles > MAX_IMPLIED_SHEETS) return false
        val sheetWidth = tileWidth.toLong() * columns.toLong()
        val sheetHeight = tileHeight.toLong() * rows.toLong()
        // A 160-pixel tile in 10 columns makes a 1600-pixel sheet; each side must be at most 8192
        // and the area at most 32,000,000, so 8192×8192 fails.
        if (sheetWidth !in 1..8192 || sheetHeight !in 1..8192 ||
            sheetWidth * sheetHeight > 32_000_000L
        ) {
            return false
        }
        val url = StoryboardUtils.fillTemplate(template, "0", "0", "0", "signature")
        return '$' !in url && StoryboardUtils.isSafePublicHttpsUrl(url)
    }

    fun tilesPerSheet(): Int {
        val count = columns.toLong() * rows.toLong()
        // The product is taken in Long so it cannot overflow; 0 marks a count that does not fit in
        // an Int.
        return if (count in 1..Int.MAX_VALUE.toLong()) count.toInt() else 0
    }

    fun sheetCount(): Int {
        val tiles = tilesPerSheet()
        if (tiles <= 0 || frameCount <= 0) return 0
        // Any ceilDiv result outside 1..512 becomes 0, matching the cap that isValid applies.
        return StoryboardUtils.ceilDiv(frameCount, tiles)
            .takeIf { it in 1..MAX_IMPLIED_SHEETS } ?: 0
    }

    private companion object {
        const val MAX_IMPLIED_SHEETS = 512
    }
}
