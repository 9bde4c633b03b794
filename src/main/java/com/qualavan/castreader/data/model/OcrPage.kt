package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

/**
 * columnCount defaults to 1. toParagraphs sets chapterIndex to the block's position and uses the
 * block text for both text and displayText.
 */
@JsonClass(generateAdapter = true)
data class OcrPage(val imageWidth: Int, val imageHeight: Int, val blocks: List<OcrBlock>, val columnCount: Int = 1) {
    // Turns each OCR block into a paragraph block with an "ocr_<index>" id.
    fun toParagraphs(): ArrayList<ContentBlock> { val result = ArrayList<ContentBlock>(); blocks.forEachIndexed { i, b -> result.add(ContentBlock(id = "ocr_$i", chapterIndex = i, blockType = BlockType.PARAGRAPH, text = b.text, displayText = b.text)) }; return result }
}
