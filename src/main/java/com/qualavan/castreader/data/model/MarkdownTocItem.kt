/*
 * A table-of-contents entry tying a heading's title, anchor and nesting level to a paragraph
 * position.
 */
package com.qualavan.castreader.data.model

data class MarkdownTocItem(
    val title: String,
    val anchorId: String,
    val level: Int,
    val paragraphIndex: Int
)
