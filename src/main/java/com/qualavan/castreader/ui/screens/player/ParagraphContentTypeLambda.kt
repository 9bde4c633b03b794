package com.qualavan.castreader.ui.screens.player

import com.qualavan.castreader.data.model.MarkdownParagraph

/** Content type of a paragraph list item; always null. */
internal class ParagraphContentTypeLambda(
    private val paragraphs: List<MarkdownParagraph>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // The lookup still throws for an out-of-range index, as the key lambda does.
        paragraphs[index]
        return null
    }
}
