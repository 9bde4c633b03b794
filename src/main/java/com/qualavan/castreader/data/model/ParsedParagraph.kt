/*
 * One parsed block, kept as both text and HTML, with its position index; id, level and anchorId
 * are optional, and type defaults to PARAGRAPH.
 */
package com.qualavan.castreader.data.model

data class ParsedParagraph(
    val id: String? = null,
    val text: String,
    val html: String,
    val index: Int,
    val type: ParagraphType = ParagraphType.PARAGRAPH,
    val level: Int? = null,
    val anchorId: String? = null
)
