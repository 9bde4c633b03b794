/*
 * Turns a Markdown string into typed paragraphs with escaped HTML, a table of contents built from
 * the headings, and a plain-text rendering. parse reads the input one line at a time, using a
 * code-block flag and a text buffer that two local flush functions share. Each recognized block
 * flushes any pending text first, so the output keeps the source order. One running index numbers
 * every emitted paragraph and feeds the ids and anchors. extractPlainText reuses parse, and
 * splitIntoSentences cuts text at sentence punctuation.
 */
package com.qualavan.castreader.util

import com.qualavan.castreader.data.model.MarkdownParagraph
import com.qualavan.castreader.data.model.MarkdownTocItem
import com.qualavan.castreader.data.model.ParagraphType
import com.qualavan.castreader.data.model.ParsedMarkdown

object MarkdownParser {
    /**
     * Needs one to six hashes followed by whitespace, so "#tag" or seven hashes fall through to
     * plain text.
     */
    private val headingRegex = Regex("""^(#{1,6})\s+(.+)$""")
    private val quoteRegex = Regex("""^>\s*(.*)$""")
    /**
     * Any trimmed line that starts with three backticks toggles code mode, and anything after the
     * fence on that line is dropped.
     */
    private val codeBlockRegex = Regex("""^```""")
    private val listItemRegex = Regex("""^[-*]\s+(.+)$""")
    private val numberedListRegex = Regex("""^\d+\.\s+(.+)$""")
    /**
     * Matches only an image that fills the whole trimmed line, so inline images stay as literal
     * text in paragraphs.
     */
    private val imageRegex = Regex("""^!\[([^\]]*)\]\(([^)]+)\)$""")

    fun parse(markdown: String): ParsedMarkdown {
        val paragraphs = mutableListOf<MarkdownParagraph>()
        val tocItems = mutableListOf<MarkdownTocItem>()
        val plainText = StringBuilder()
        val lines = markdown.split("\n")
        var paragraphIndex = 0
        var inCodeBlock = false
        val codeBlockContent = StringBuilder()
        val buffer = StringBuilder()

        // Joins the buffered text lines into one PARAGRAPH, and also adds it to plainText followed
        // by a blank line. A blank buffer emits nothing and leaves the index unchanged, but the
        // buffer is always cleared.
        fun flushParagraph() {
            val text = buffer.toString().trim()
            if (text.isNotEmpty()) {
                paragraphs.add(
                    MarkdownParagraph(
                        id = "p_$paragraphIndex",
                        index = paragraphIndex,
                        type = ParagraphType.PARAGRAPH,
                        text = text,
                        html = "<p>${escapeHtml(text)}</p>",
                        anchorId = null
                    )
                )
                plainText.appendLine(text)
                plainText.appendLine()
                paragraphIndex++
            }
            buffer.clear()
        }

        // Emits the collected code lines as one CODE paragraph, or nothing when they are blank.
        fun flushCodeBlock() {
            val code = codeBlockContent.toString().trim()
            if (code.isNotEmpty()) {
                paragraphs.add(
                    MarkdownParagraph(
                        id = "code_$paragraphIndex",
                        index = paragraphIndex,
                        type = ParagraphType.CODE,
                        text = code,
                        html = "<pre><code>${escapeHtml(code)}</code></pre>",
                        anchorId = null
                    )
                )
                paragraphIndex++
            }
            codeBlockContent.clear()
        }

        // The checks run in a fixed order: fence, code content, blank, heading, quote, list,
        // image, then text. So "- ![a](b)" becomes a list item, not an image.
        for (line in lines) {
            val trimmed = line.trim()

            // Code block handling
            if (codeBlockRegex.containsMatchIn(trimmed)) {
                if (inCodeBlock) {
                    flushCodeBlock()
                } else {
                    flushParagraph()
                }
                // An opening fence flushes pending prose and a closing fence emits the block. Code
                // paragraphs never reach plainText.
                inCodeBlock = !inCodeBlock
                continue
            }

            if (inCodeBlock) {
                // Appends the untrimmed line so indentation survives. flushCodeBlock trims only
                // the ends of the whole block.
                codeBlockContent.appendLine(line)
                continue
            }

            // Empty line = paragraph break
            if (trimmed.isBlank()) {
                flushParagraph()
                continue
            }

            // Heading
            val headingMatch = headingRegex.find(trimmed)
            if (headingMatch != null) {
                flushParagraph()
                val level = headingMatch.groupValues[1].length
                val text = headingMatch.groupValues[2].trim()
                // Anchor example: index 3 with text "Getting Started Now Today" keeps 20 chars,
                // "Getting Started Now ", and gives "h_3_Getting_Started_Now_". Only spaces are
                // replaced, which is why the id is escaped in the HTML.
                val anchor = "h_${paragraphIndex}_${text.take(20).replace(" ", "_")}"
                paragraphs.add(
                    MarkdownParagraph(
                        id = anchor,
                        index = paragraphIndex,
                        type = ParagraphType.HEADING,
                        level = level,
                        text = text,
                        html = "<h$level id=\"${escapeHtml(anchor)}\">${escapeHtml(text)}</h$level>",
                        anchorId = anchor
                    )
                )
                tocItems.add(MarkdownTocItem(text, anchor, level, paragraphIndex))
                plainText.appendLine(text)
                plainText.appendLine()
                paragraphIndex++
                continue
            }

            // Blockquote
            val quoteMatch = quoteRegex.find(trimmed)
            if (quoteMatch != null) {
                flushParagraph()
                // A bare ">" still flushes pending text but emits nothing, and each quote line
                // becomes its own paragraph.
                val text = quoteMatch.groupValues[1].trim()
                if (text.isNotEmpty()) {
                    paragraphs.add(
                        MarkdownParagraph(
                            id = "quote_$paragraphIndex",
                            index = paragraphIndex,
                            type = ParagraphType.BLOCKQUOTE,
                            text = text,
                            html = "<blockquote>${escapeHtml(text)}</blockquote>",
                            anchorId = null
                        )
                    )
                    plainText.appendLine(text)
                    plainText.appendLine()
                    paragraphIndex++
                }
                continue
            }

            // List item (bulleted or numbered), each becomes its own paragraph
            val listMatch = listItemRegex.find(trimmed) ?: numberedListRegex.find(trimmed)
            if (listMatch != null) {
                flushParagraph()
                val text = listMatch.groupValues[1].trim()
                paragraphs.add(
                    MarkdownParagraph(
                        id = "li_$paragraphIndex",
                        index = paragraphIndex,
                        type = ParagraphType.LIST,
                        text = text,
                        html = "<li>${escapeHtml(text)}</li>",
                        anchorId = null
                    )
                )
                // Unlike other blocks, a list item gets no blank line after it, so consecutive
                // items sit on adjacent plainText lines.
                plainText.appendLine("\u2022 $text")
                paragraphIndex++
                continue
            }

            // Image
            val imageMatch = imageRegex.find(trimmed)
            if (imageMatch != null) {
                flushParagraph()
                // A blank alt becomes "Image". Images add nothing to plainText.
                val alt = imageMatch.groupValues[1].ifBlank { "Image" }
                val src = imageMatch.groupValues[2].trim()
                // A whitespace-only source like "![a]( )" matches the regex but emits nothing, and
                // the line is still consumed.
                if (src.isNotEmpty()) {
                    paragraphs.add(
                        MarkdownParagraph(
                            id = "img_$paragraphIndex",
                            index = paragraphIndex,
                            type = ParagraphType.IMAGE,
                            text = alt,
                            html = "<img src=\"${escapeHtml(src)}\" alt=\"${escapeHtml(alt)}\">",
                            anchorId = null,
                            imageUrl = src
                        )
                    )
                    paragraphIndex++
                }
                continue
            }

            // Regular text - accumulate into paragraph buffer
            if (buffer.isNotEmpty()) buffer.append(" ")
            buffer.append(trimmed)
        }

        // Flush remaining buffer, including a code block left open at the end
        if (inCodeBlock) flushCodeBlock()
        flushParagraph()

        return ParsedMarkdown(
            paragraphs = paragraphs,
            toc = tocItems,
            plainText = plainText.toString()
        )
    }

    fun extractPlainText(markdown: String): String {
        return parse(markdown).plainText
    }

    fun splitIntoSentences(text: String): List<String> {
        val sentences = mutableListOf<String>()
        // Each match is a run of text ending in sentence punctuation, or the unpunctuated tail
        val regex = Regex("[^.!?]*[.!?]+|[^.!?]+$")
        for (match in regex.findAll(text)) {
            val trimmed = match.value.trim()
            if (trimmed.isNotEmpty()) {
                sentences.add(trimmed)
            }
        }
        if (sentences.isEmpty() && text.isNotBlank()) {
            sentences.add(text.trim())
        }
        return sentences
    }

    /**
     * Covers characters meaningful in element text and double-quoted attributes. Each character
     * maps once, so "&lt;" becomes "&amp;lt;".
     */
    private fun escapeHtml(value: String): String {
        val sb = StringBuilder(value.length)
        for (c in value) {
            when (c) {
                '&' -> sb.append("&amp;")
                '<' -> sb.append("&lt;")
                '>' -> sb.append("&gt;")
                '"' -> sb.append("&quot;")
                '\'' -> sb.append("&#39;")
                else -> sb.append(c)
            }
        }
        return sb.toString()
    }
}
