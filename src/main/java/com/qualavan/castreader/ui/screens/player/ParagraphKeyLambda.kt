/*
 * Adapts a key function taking an index and a paragraph into one taking only the index, by looking
 * up the paragraph at that index.
 */
package com.qualavan.castreader.ui.screens.player

import com.qualavan.castreader.data.model.MarkdownParagraph

internal class ParagraphKeyLambda(
    private val key: (Int, MarkdownParagraph) -> Any,
    private val paragraphs: List<MarkdownParagraph>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(index, paragraphs[index])
}
