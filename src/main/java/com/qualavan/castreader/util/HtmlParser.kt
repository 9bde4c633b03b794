/*
 * Turns an HTML document into a ParsedMarkdown made of typed paragraphs, a table of contents built
 * from headings, and one joined plain-text body. parse walks the body's top-level elements through
 * processElement, which sorts each element by tag and class, appends MarkdownParagraph entries and
 * returns the next free running index. That index, the processedElements set and the seenImageSrcs
 * set are passed through every recursive call, so elements taken in by a container are skipped and
 * each image source is emitted only once. Helper methods pull out readable text, poetry lines and
 * an anchor id. When nothing is found, extractParagraphsFallback splits the body's raw text on
 * blank lines instead.
 */
package com.qualavan.castreader.util

import android.util.Log
import com.qualavan.castreader.data.model.MarkdownParagraph
import com.qualavan.castreader.data.model.MarkdownTocItem
import com.qualavan.castreader.data.model.ParagraphType
import com.qualavan.castreader.data.model.ParsedMarkdown
import org.jsoup.Jsoup
import org.jsoup.nodes.Element

object HtmlParser {

    private const val TAG = "HtmlParser"

    /**
     * Only spaces are escaped and every other character is left as is, so "my pic.png" becomes
     * "my%20pic.png".
     */
    private fun encodeImageUrl(url: String): String {
        return url.replace(" ", "%20")
    }

    /**
     * Parse HTML content into ParsedMarkdown.
     */
    fun parse(html: String): ParsedMarkdown {
        Log.d(TAG, "parse: starting, html length=${html.length}")
        try {
            val paragraphs = mutableListOf<MarkdownParagraph>()
            val toc = mutableListOf<MarkdownTocItem>()
            val processedElements = mutableSetOf<Element>()
            val seenImageSrcs = mutableSetOf<String>()
            var paragraphIndex = 0

            val doc = Jsoup.parse(html)
            // If no body is available, the line-split fallback handles the whole input instead.
            val body = doc.body() ?: return extractParagraphsFallback(html)

            // Walk all children of body
            for (element in body.children()) {
                // Each call returns the index after the paragraphs it added, and that value is fed
                // into the next sibling's call, so indexes stay contiguous across the document.
                processElement(
                    element, paragraphs, toc, processedElements,
                    seenImageSrcs, paragraphIndex
                ).also { paragraphIndex = it }
            }

            // This happens, for example, when the body holds only bare text, because children()
            // returns elements and not text nodes.
            if (paragraphs.isEmpty()) {
                Log.d(TAG, "parse: no paragraphs found, using fallback")
                return extractParagraphsFallback(html)
            }

            // Code and image paragraphs are left out of the readable text, and the remaining texts
            // are joined with a blank line between them.
            val fullText = paragraphs
                .filter { it.type != ParagraphType.CODE && it.type != ParagraphType.IMAGE }
                .filter { it.text.isNotBlank() }
                .joinToString("\n\n") { it.text }

            Log.d(TAG, "parse: completed, ${paragraphs.size} paragraphs, ${toc.size} toc items")
            return ParsedMarkdown(paragraphs, toc, fullText)
        } catch (e: Exception) {
            Log.e(TAG, "parse: error parsing HTML", e)
            // The error is logged and then rethrown unchanged, so callers still receive the
            // original exception.
            throw e
        }
    }

    /**
     * Returns the next free index, which is unchanged when the element adds nothing. Only the
     * final branch descends into children. The tag-specific branches never recurse, whether or not
     * they add a paragraph, so for instance a p with blank text ends its whole subtree.
     */
    private fun processElement(
        element: Element,
        paragraphs: MutableList<MarkdownParagraph>,
        toc: MutableList<MarkdownTocItem>,
        processedElements: MutableSet<Element>,
        seenImageSrcs: MutableSet<String>,
        startIndex: Int
    ): Int {
        if (element in processedElements) return startIndex
        var idx = startIndex
        val tagName = element.tagName().lowercase()
        val classes = element.classNames()

        val skipTags = setOf("script", "style", "nav", "header", "footer",
            "table", "tbody", "tr", "td", "th", "noscript", "iframe", "svg")
        // Returning here drops the element's entire subtree, so no text inside a table ever
        // becomes a paragraph.
        if (tagName in skipTags) return idx

        val skipClasses = setOf("toc", "table-of-contents", "navigation", "nav",
            "footer", "header", "pageno", "x-ebookmaker-pageno")
        for (cls in classes) {
            // Matching is by substring, so a class such as "tocentry" or "subheader" also causes
            // the element to be skipped.
            if (skipClasses.any { cls.contains(it) }) return idx
        }

        if (tagName == "span") {
            for (cls in classes) {
                if (cls.contains("pageno")) return idx
            }
        }

        // Handle container elements: figure, div.figure*
        if (isImageContainer(element)) {
            // A container with no img is dropped together with its caption text.
            val imgEl = element.selectFirst("img") ?: return idx
            val src = imgEl.attr("src")
            if (src.isNotBlank() && src !in seenImageSrcs) {
                seenImageSrcs.add(src)
                // Mark all children as processed
                element.select("*").forEach { processedElements.add(it) }
                processedElements.add(element)

                // Only null moves on to the next choice. A caption element that exists but has
                // empty text therefore yields an empty label rather than falling through to alt or
                // "Image".
                val altText = element.selectFirst(".caption")?.text()
                    ?: element.selectFirst("figcaption")?.text()
                    ?: imgEl.attr("alt").takeIf { it.isNotBlank() }
                    ?: imgEl.attr("title").takeIf { it.isNotBlank() }
                    ?: "Image"
                // Without an id found nearby, an image at index 3 gets the id "img_3".
                val imgId = findElementId(element) ?: "img_${idx}"
                paragraphs.add(
                    MarkdownParagraph(
                        id = imgId, index = idx,
                        type = ParagraphType.IMAGE,
                        text = altText, html = element.outerHtml(),
                        imageUrl = encodeImageUrl(src)
                    )
                )
                idx++
                return idx
            }
        } else if (tagName == "img") {
            val src = element.attr("src")
            // An img counts only if its alt has at least two characters and it lacks the dropcap
            // class. An excluded image adds nothing and does not mark its src as seen.
            val isImageWithAlt = !classes.contains("dropcap") && element.attr("alt").length > 1
            if (src.isNotBlank() && src !in seenImageSrcs && isImageWithAlt) {
                seenImageSrcs.add(src)
                processedElements.add(element)
                val altText = element.attr("alt").takeIf { it.isNotBlank() }
                    ?: element.attr("title").takeIf { it.isNotBlank() }
                    ?: "Image"
                val imgId = findElementId(element) ?: "img_${idx}"
                paragraphs.add(
                    MarkdownParagraph(
                        id = imgId, index = idx,
                        type = ParagraphType.IMAGE,
                        text = altText, html = element.outerHtml(),
                        imageUrl = encodeImageUrl(src)
                    )
                )
                idx++
                return idx
            }
        } else if (tagName == "div" && (classes.contains("poem") || classes.contains("stanza"))) {
            element.select("*").forEach { processedElements.add(it) }
            processedElements.add(element)
            val poemText = extractPoetryText(element)
            if (poemText.isNotBlank()) {
                val poetryId = findElementId(element) ?: "poem_${idx}"
                paragraphs.add(
                    MarkdownParagraph(
                        id = poetryId, index = idx,
                        type = ParagraphType.BLOCKQUOTE,
                        text = poemText, html = element.outerHtml(),
                        anchorId = null
                    )
                )
                idx++
                return idx
            }
        } else if (tagName.matches(Regex("h[1-6]"))) {
            processedElements.add(element)
            val headingText = extractText(element)
            if (headingText.isNotBlank()) {
                val level = tagName.drop(1).toIntOrNull() ?: 1
                val headingId = findElementId(element) ?: "h${level}_${idx}"
                paragraphs.add(
                    MarkdownParagraph(
                        id = headingId, index = idx,
                        type = ParagraphType.HEADING, level = level,
                        text = headingText, html = element.outerHtml(),
                        anchorId = headingId
                    )
                )
                toc.add(
                    MarkdownTocItem(title = headingText, anchorId = headingId,
                        level = level, paragraphIndex = idx)
                )
                idx++
                return idx
            }
        } else if (tagName == "p") {
            processedElements.add(element)
            val pText = extractText(element)
            if (pText.isNotBlank()) {
                val pId = findElementId(element) ?: "p_${idx}"
                paragraphs.add(
                    MarkdownParagraph(
                        id = pId, index = idx,
                        type = ParagraphType.PARAGRAPH,
                        text = pText, html = element.outerHtml(),
                        anchorId = null
                    )
                )
                idx++
                return idx
            }
        } else if (tagName == "blockquote") {
            processedElements.add(element)
            val quoteText = extractText(element)
            if (quoteText.isNotBlank()) {
                val qId = findElementId(element) ?: "quote_${idx}"
                paragraphs.add(
                    MarkdownParagraph(
                        id = qId, index = idx,
                        type = ParagraphType.BLOCKQUOTE,
                        text = quoteText, html = element.outerHtml(),
                        anchorId = null
                    )
                )
                idx++
                return idx
            }
        } else if (tagName == "pre") {
            processedElements.add(element)
            // wholeText keeps the line breaks and indentation of the code, and only the ends are
            // trimmed.
            val codeText = element.wholeText().trim()
            if (codeText.isNotBlank()) {
                val cId = findElementId(element) ?: "pre_${idx}"
                paragraphs.add(
                    MarkdownParagraph(
                        id = cId, index = idx,
                        type = ParagraphType.CODE,
                        text = codeText, html = element.outerHtml(),
                        anchorId = null
                    )
                )
                idx++
                return idx
            }
        } else if (tagName == "li") {
            processedElements.add(element)
            val liText = extractText(element)
            if (liText.isNotBlank()) {
                val liId = findElementId(element) ?: "li_${idx}"
                paragraphs.add(
                    MarkdownParagraph(
                        id = liId, index = idx,
                        type = ParagraphType.LIST,
                        text = liText, html = element.outerHtml(),
                        anchorId = null
                    )
                )
                idx++
                return idx
            }
        } else {
            // A div without block children becomes one paragraph only if its text is longer than
            // 10 characters. "Chapter One" (11) qualifies, while "Fin." falls through to recursion
            // into its inline children.
            if (tagName == "div" && !hasBlockChildren(element)) {
                val divText = extractText(element)
                if (divText.isNotBlank() && divText.length > 10) {
                    processedElements.add(element)
                    element.select("*").forEach { processedElements.add(it) }
                    val divId = findElementId(element) ?: "div_${idx}"
                    paragraphs.add(
                        MarkdownParagraph(
                            id = divId, index = idx,
                            type = ParagraphType.PARAGRAPH,
                            text = divText, html = element.outerHtml(),
                            anchorId = null
                        )
                    )
                    idx++
                    return idx
                }
            }

            // Recurse into children
            for (child in element.children()) {
                idx = processElement(child, paragraphs, toc, processedElements,
                    seenImageSrcs, idx)
            }
        }

        return idx
    }

    /**
     * A figure always counts as a container, while a div counts only when one of its classes
     * exactly equals a listed name.
     */
    private fun isImageContainer(element: Element): Boolean {
        val tagName = element.tagName().lowercase()
        val classes = element.classNames()

        if (tagName == "figure") return true
        if (tagName == "div") {
            val imageClasses = setOf("figure", "figcenter", "figright", "figleft",
                "figfull", "illustration", "image")
            return classes.any { it in imageClasses }
        }
        return false
    }

    /**
     * Only direct children are checked, so block elements nested deeper do not count.
     */
    private fun hasBlockChildren(element: Element): Boolean {
        val blockTags = setOf("p", "h1", "h2", "h3", "h4", "h5", "h6", "div",
            "blockquote", "pre", "ul", "ol", "li")
        for (child in element.children()) {
            val tag = child.tagName().lowercase()
            if (tag in blockTags) return true
        }
        return false
    }

    private fun extractPoetryText(element: Element): String {
        val lines = mutableListOf<String>()
        // The prefix test applies to the whole class attribute string, so class="i2 x" matches but
        // class="x i2" does not.
        val iSpans = element.select("span[class^=i]")

        if (iSpans.isNotEmpty()) {
            for (span in iSpans) {
                // ownText leaves out text in nested child elements, and inner whitespace is
                // collapsed to single spaces.
                val lineText = span.ownText().trim()
                    .replace(Regex("\\s+"), " ")
                if (lineText.isNotBlank()) lines.add(lineText)
            }
        }

        if (lines.isEmpty()) {
            // Insert newlines after <br>
            for (br in element.select("br")) {
                // This inserts text nodes into the live document rather than into a copy, so the
                // outerHtml captured afterwards for the poem also contains them.
                br.after("\n")
            }
            val fullText = element.wholeText()
            lines.addAll(fullText.split("\n").map { it.replace(Regex("\\s+"), " ").trim() }
                .filter { it.isNotBlank() })
        }

        return lines.joinToString("\n")
    }

    /**
     * The pre case keeps its whitespace. Every other element is read from a clone, so the removals
     * below leave the parsed document and its outerHtml unchanged.
     */
    private fun extractText(element: Element): String {
        val tagName = element.tagName().lowercase()
        if (tagName == "pre") {
            return element.wholeText().trim()
        }

        val clone = element.clone()

        // Remove elements we want to strip
        clone.select(".linenum, span.linenum").remove()
        clone.select(".pageno, .x-ebookmaker-pageno").remove()
        clone.select("img.dropcap").remove()

        // Remove images whose alt text is at most one character
        val imagesToRemove = clone.select("img[alt]")
            .filter { it.attr("alt").length <= 1 }
        imagesToRemove.forEach { it.remove() }

        // Insert space after br tags
        for (br in clone.select("br")) {
            // Without the space, "a<br>b" would read "ab" once text() joins the nodes.
            br.after(" ")
        }

        val text = clone.text()
        return text.replace(Regex("\\s+"), " ").trim()
    }

    /**
     * Lookup order is the element's own id or name, then up to three ancestors, then earlier
     * sibling anchors. Because ancestors are shared, two paragraphs inside a div with id "ch1"
     * both receive "ch1".
     */
    private fun findElementId(element: Element): String? {
        // Check element's own id / name
        val selfId = element.id().takeIf { it.isNotEmpty() }
            ?: element.attr("name").takeIf { it.isNotEmpty() }
        if (selfId != null) return selfId

        // Check parents (up to 3 levels)
        var parent = element.parent()
        var levels = 0
        while (parent != null && levels < 3) {
            val pid = parent.id().takeIf { it.isNotEmpty() }
                ?: parent.attr("name").takeIf { it.isNotEmpty() }
            if (pid != null) return pid
            parent = parent.parent()
            levels++
        }

        // Check previous sibling anchors (<a id=> or <a name=>)
        var sibling = element.previousElementSibling()
        // The scan walks through all earlier siblings, not only the adjacent one, and the nearest
        // a element that has an id or name wins.
        while (sibling != null) {
            if (sibling.tagName().lowercase() == "a") {
                val nid = sibling.id().takeIf { it.isNotEmpty() }
                    ?: sibling.attr("name").takeIf { it.isNotEmpty() }
                if (nid != null) return nid
            }
            sibling = sibling.previousElementSibling()
        }

        return null
    }

    /**
     * Produces only PARAGRAPH entries and no TOC. Blocks are trimmed and collapsed to single
     * spaces, and blocks of five characters or fewer are dropped, so indexes and "p_0", "p_1" ids
     * are counted after that filtering.
     */
    private fun extractParagraphsFallback(html: String): ParsedMarkdown {
        Log.d(TAG, "extractParagraphsFallback: starting")
        val doc = Jsoup.parse(html)
        val body = doc.body() ?: return ParsedMarkdown(emptyList(), emptyList(), "")

        var text = body.wholeText()
        // Runs of three or more newlines become one blank line, so the split below and the
        // returned text both see uniform separators.
        text = text.replace(Regex("\\n{3,}"), "\n\n")
        val blocks = text.split(Regex("\\n\\n+"))

        val paragraphs = blocks.map { block ->
            block.trim().replace(Regex("\\s+"), " ")
        }.filter { it.isNotBlank() && it.length > 5 }.mapIndexed { i, pText ->
            MarkdownParagraph(
                id = "p_$i", index = i,
                type = ParagraphType.PARAGRAPH,
                text = pText, html = "<p>$pText</p>",
                anchorId = null
            )
        }

        Log.d(TAG, "extractParagraphsFallback: completed, ${paragraphs.size} paragraphs")
        // The text returned here is the whole normalized body text, including the short blocks
        // that were dropped from the paragraph list.
        return ParsedMarkdown(paragraphs, emptyList(), text)
    }
}
