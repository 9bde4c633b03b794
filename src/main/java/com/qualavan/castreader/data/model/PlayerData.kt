/*
 * Pairs a paragraph list with its table-of-contents entries, without the plain text that
 * ParsedMarkdown carries.
 */
package com.qualavan.castreader.data.model

data class PlayerData(
    val paragraphs: List<MarkdownParagraph>,
    val toc: List<MarkdownTocItem>
)
