/*
 * Carries one OCR line's text, edge coordinates, words, column and fragmentId; the last three have
 * defaults.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OcrLine(val text: String, val left: Int, val top: Int, val right: Int, val bottom: Int, val words: List<OcrWord> = emptyList(), val column: OcrColumn = OcrColumn.SINGLE, val fragmentId: Int = 0)
