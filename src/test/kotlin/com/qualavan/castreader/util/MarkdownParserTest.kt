/*
 * Tests MarkdownParser's line-based block recognition on input with CRLF line ends. It covers
 * headings, merged paragraph lines, blockquotes, bullet and numbered lists, fenced code and
 * images. The tests check dense indices, escaped HTML, heading anchors and the table of contents,
 * and the layout of the plain text, including how repeated headings and language-tagged or
 * unclosed fences are handled.
 */
package com.qualavan.castreader.util

import com.qualavan.castreader.data.model.MarkdownTocItem
import com.qualavan.castreader.data.model.ParagraphType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class MarkdownParserTest {

    @Test
    fun blocksBecomeTypedParagraphsWithDenseIndices() {
        // The lines are joined with "\r\n", so every rule below must also hold with a carriage
        // return at the end of each line.
        val markdown = listOf(
            "# Getting Started Guide Today",
            "first line",
            "second line",
            "",
            "#tag stays text",
            "> quoted <b>",
            ">",
            "- bullet",
            "2. numbered",
            "```",
            "  val x = 1",
            "```",
            "![](pics/a.png)",
            "####### seven hashes"
        ).joinToString("\r\n")

        val parsed = MarkdownParser.parse(markdown)

        // A hash without a following space and seven hashes both stay plain text. Consecutive
        // lines merge with a space, the bare ">" yields nothing, and code loses its leading
        // spaces. An image with empty alt text gets the text "Image".
        assertEquals(
            listOf(
                ParagraphType.HEADING to "Getting Started Guide Today",
                ParagraphType.PARAGRAPH to "first line second line",
                ParagraphType.PARAGRAPH to "#tag stays text",
                ParagraphType.BLOCKQUOTE to "quoted <b>",
                ParagraphType.LIST to "bullet",
                ParagraphType.LIST to "numbered",
                ParagraphType.CODE to "val x = 1",
                ParagraphType.IMAGE to "Image",
                ParagraphType.PARAGRAPH to "####### seven hashes"
            ),
            parsed.paragraphs.map { it.type to it.text }
        )
        assertEquals((0..8).toList(), parsed.paragraphs.map { it.index })
        // Block text is HTML-escaped inside the generated blockquote markup.
        assertEquals("<blockquote>quoted &lt;b&gt;</blockquote>", parsed.paragraphs[3].html)
        assertEquals("pics/a.png", parsed.paragraphs[7].imageUrl)

        // Heading anchor: index prefix plus the first 20 characters with spaces as underscores
        val anchor = "h_0_Getting_Started_Guid"
        assertEquals(anchor, parsed.paragraphs[0].anchorId)
        assertEquals(listOf(MarkdownTocItem("Getting Started Guide Today", anchor, 1, 0)), parsed.toc)

        // Code and images stay out of the plain text
        assertFalse(parsed.plainText.contains("val x"))
        assertFalse(parsed.plainText.contains("Image"))
        // Headings and paragraphs end with a blank line. List items get a bullet and end with a
        // single newline, so the next paragraph follows directly. Code and images add nothing.
        assertEquals(
            "Getting Started Guide Today\n\nfirst line second line\n\n#tag stays text\n\nquoted <b>\n\n" +
                "\u2022 bullet\n\u2022 numbered\n####### seven hashes\n\n",
            parsed.plainText
        )
    }

    @Test
    fun repeatedHeadingTitlesGetDistinctAnchorsAndLevels() {
        // The same title at paragraph indices 0 and 2 gets anchors h_0_Part and h_2_Part. The
        // levels come from the number of hashes.
        val parsed = MarkdownParser.parse("## Part\ntext\n### Part")
        assertEquals(
            listOf(MarkdownTocItem("Part", "h_0_Part", 2, 0), MarkdownTocItem("Part", "h_2_Part", 3, 2)),
            parsed.toc
        )
    }

    @Test
    fun aFenceWithALanguageTagOpensCodeAndABlockLeftOpenAtTheEndIsKept() {
        // The "kotlin" tag after the fence still opens a code block. The fence left unclosed at
        // the end still yields its text as a CODE paragraph.
        val parsed = MarkdownParser.parse("```kotlin\nval x = 1\n```\nAfter the code.\n\n```\nleft open")
        assertEquals(
            listOf(ParagraphType.CODE to "val x = 1", ParagraphType.PARAGRAPH to "After the code.", ParagraphType.CODE to "left open"),
            parsed.paragraphs.map { it.type to it.text }
        )
    }
}
