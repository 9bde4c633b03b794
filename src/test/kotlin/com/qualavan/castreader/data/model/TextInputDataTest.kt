/*
 * Checks how TextInputData turns a title and free text into player paragraphs and a table of
 * contents. A non-blank title becomes the first heading and the only toc item. Text with blank
 * lines splits on them, joining inner lines; otherwise it splits on each line.
 */
package com.qualavan.castreader.data.model

import org.junit.Assert.assertEquals
import org.junit.Test

class TextInputDataTest {

    private fun paragraphs(title: String, content: String) =
        TextInputData(title = title, content = content).playerData.paragraphs.map { it.type to it.text }

    @Test
    fun titleBecomesHeadingAndContentSplitsOnBlankThenSingleLines() {
        val data = TextInputData(title = "My Notes", content = "First part\nstill first\n\n\n Second part ")
        assertEquals(
            listOf(
                ParagraphType.HEADING to "My Notes",
                ParagraphType.PARAGRAPH to "First part still first",
                ParagraphType.PARAGRAPH to "Second part"
            ),
            data.playerData.paragraphs.map { it.type to it.text }
        )
        assertEquals(listOf(MarkdownTocItem("My Notes", "h_0_My_Notes", 1, 0)), data.playerData.toc)

        // With no blank line, each line is its own paragraph, and a blank title adds no heading.
        assertEquals(
            listOf(ParagraphType.PARAGRAPH to "line one", ParagraphType.PARAGRAPH to "line two"),
            paragraphs(" ", "line one\nline two")
        )
    }

    @Test
    fun textWithoutLineBreaksIsPackedBySentencesUnder500Characters() {
        assertEquals(
            listOf(ParagraphType.PARAGRAPH to "你好。 再见！ Why?! And a tail"),
            paragraphs("", "你好。再见！ Why?! And a tail")
        )

        // Each sentence is 240 characters. Two joined by a space make 481; a third would pass 500,
        // so three sentences give two paragraphs.
        val sentence = "a".repeat(239) + "."
        val three = paragraphs("", List(3) { sentence }.joinToString(" ")).map { it.second }
        assertEquals(listOf("$sentence $sentence", sentence), three)

        val long = "b".repeat(599) + "."
        // A 600-character sentence stays whole, in a paragraph of its own.
        assertEquals(listOf(sentence, long, sentence), paragraphs("", "$sentence $long $sentence").map { it.second })
    }
}
