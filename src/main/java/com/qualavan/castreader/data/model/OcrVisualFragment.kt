/*
 * Holds an OcrColumn, four integer edges and a word list that defaults to empty.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass
import ocr.OcrColumn

@JsonClass(generateAdapter = true)
data class OcrVisualFragment(
    val column: OcrColumn,
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
    val words: List<OcrWord> = emptyList()
)
