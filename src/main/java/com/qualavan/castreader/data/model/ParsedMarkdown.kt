/*
 * Holds the result of parsing Markdown: the paragraphs, their table of contents and a plain-text
 * string.
 */
package com.qualavan.castreader.data.model

data class ParsedMarkdown(
    val paragraphs: List<MarkdownParagraph>,
    val toc: List<MarkdownTocItem>,
    val plainText: String
)
