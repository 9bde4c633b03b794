/*
 * Feeds HtmlParser one page that holds each block kind it handles. It checks the typed paragraphs,
 * their dense indices, image URLs, heading anchors and table of contents, and the plain text. A
 * second test covers a body with no block elements, which is split on blank lines instead.
 */
package com.qualavan.castreader.util

import android.app.Application
import com.qualavan.castreader.data.model.MarkdownTocItem
import com.qualavan.castreader.data.model.ParagraphType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HtmlParserTest {

    @Test
    fun blocksBecomeTypedParagraphsAndHeadingsBecomeTocEntries() {
        // The nav, the tocentry div, the table cell, the short "Chapter" div, the blank list item,
        // the alt-less figcenter image and the "x" image yield no paragraphs. The pageno span is
        // dropped from the first heading.
        val html = """
            <html><body>
            <nav><p>Menu entry</p></nav>
            <div class="tocentry"><p>Skipped by class</p></div>
            <table><tr><td>Cell text</td></tr></table>
            <section><a name="chap1"></a><h1>Chapter <span class="pageno">12</span>One</h1></section>
            <div id="sec"><h2>Section</h2></div>
            <h3>Plain heading</h3>
            <p>First<br>line <img src="d.png" alt="D" class="dropcap"></p>
            <div>Chapter</div>
            <div>A leaf div with enough text</div>
            <blockquote>Quoted words</blockquote>
            <pre>  code
                indented  </pre>
            <ul><li>Item one</li><li> </li></ul>
            <figure><img src="my pic.png" alt="alt"><figcaption>Caption</figcaption></figure>
            <div class="figcenter"><img src="my pic.png"></div>
            <img src="solo.png" alt="Solo picture">
            <img src="x.png" alt="x">
            <div class="poem"><span class="i0">Roses are red</span><span class="i2">Violets are blue</span></div>
            </body></html>
        """.trimIndent()

        val parsed = HtmlParser.parse(html)

        // The br becomes a space and the dropcap image disappears from "First line". The pre keeps
        // inner indentation but loses outer whitespace, and the poem's spans become lines joined
        // by newlines.
        assertEquals(
            listOf(
                ParagraphType.HEADING to "Chapter One",
                ParagraphType.HEADING to "Section",
                ParagraphType.HEADING to "Plain heading",
                ParagraphType.PARAGRAPH to "First line",
                ParagraphType.PARAGRAPH to "A leaf div with enough text",
                ParagraphType.BLOCKQUOTE to "Quoted words",
                ParagraphType.CODE to "code\n    indented",
                ParagraphType.LIST to "Item one",
                ParagraphType.IMAGE to "Caption",
                ParagraphType.IMAGE to "Solo picture",
                ParagraphType.BLOCKQUOTE to "Roses are red\nViolets are blue"
            ),
            parsed.paragraphs.map { it.type to it.text }
        )
        // Indices run 0 to 10 with no gaps, even though many elements in between were skipped.
        assertEquals((0..10).toList(), parsed.paragraphs.map { it.index })
        // The space in the figure's image src is percent-encoded. Paragraph 8 is the figure.
        assertEquals("my%20pic.png", parsed.paragraphs[8].imageUrl)

        // Heading ids: earlier sibling anchor, then parent id, then level and index
        assertEquals(
            listOf(
                MarkdownTocItem("Chapter One", "chap1", 1, 0),
                MarkdownTocItem("Section", "sec", 2, 1),
                MarkdownTocItem("Plain heading", "h3_2", 3, 2)
            ),
            parsed.toc
        )
        // Each heading paragraph carries the same anchor id as its table of contents entry. "h3_2"
        // comes from level 3 and paragraph index 2.
        assertEquals(parsed.toc.map { it.anchorId }, parsed.paragraphs.take(3).map { it.anchorId })

        // Code and image captions are left out of the readable text
        assertTrue(parsed.plainText.startsWith("Chapter One\n\nSection\n\nPlain heading\n\nFirst line\n\n"))
        assertTrue("code" !in parsed.plainText && "Caption" !in parsed.plainText)
    }

    @Test
    fun bodyWithoutBlocksFallsBackToBlankLineSplitting() {
        // "short" is dropped, and runs of whitespace and newlines inside a block collapse to
        // single spaces. The empty nav adds nothing.
        val parsed = HtmlParser.parse("<body>First block of text\n\nshort\n\n\n\nSecond   block\nof text<nav></nav></body>")

        assertEquals(
            listOf("First block of text", "Second block of text"),
            parsed.paragraphs.map { it.text }
        )
        // Fallback ids are "p_" plus the paragraph's position.
        assertEquals(listOf("p_0", "p_1"), parsed.paragraphs.map { it.id })
        assertTrue(parsed.paragraphs.all { it.type == ParagraphType.PARAGRAPH })
        assertTrue(parsed.toc.isEmpty())
    }
}
