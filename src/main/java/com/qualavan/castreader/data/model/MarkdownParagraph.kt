/*
 * Holds one paragraph's position, type, optional level, text, HTML form, anchor and image URL.
 */
package com.qualavan.castreader.data.model

data class MarkdownParagraph(
    val id: String,
    val index: Int,
    val type: ParagraphType,
    val level: Int? = null,
    val text: String,
    val html: String,
    val anchorId: String? = null,
    val imageUrl: String? = null,
)
