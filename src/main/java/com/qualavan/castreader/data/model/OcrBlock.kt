/*
 * Holds one OCR text block with its lines and optional visual fragments; flattenWords joins every
 * line's words in line order.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OcrBlock(val text: String, val lines: List<OcrLine>, val visualFragments: List<OcrVisualFragment> = emptyList()) {
    fun flattenWords(): ArrayList<OcrWord> { val words = ArrayList<OcrWord>(); for (line in lines) { words.addAll(line.words) }; return words }
}
