// Stand-in for the import path: the main API's GET sts (credentials for the object store), the COS
// object store (a PUT of an object key with the issued session token stores the bytes), and the
// reader service's POST async-md-upload-by-url, GET documents and the Markdown files it serves.
// An upload is read back by its key and turned into Markdown: .txt as it is, .epub from its XHTML
// (answered with a `book` too), .docx from word/document.xml, .pdf through PDFBox, and a .jpg, .jpeg
// or .png photo of a page through Debian's tesseract OCR.
package stubs

import java.io.ByteArrayInputStream
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.ZipInputStream
import org.apache.pdfbox.Loader
import org.apache.pdfbox.text.PDFTextStripper
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.parser.Parser

class Imports(private val url: String) {
    private class Converted(val title: String?, val authors: List<String>, val markdown: String)

    private val tokens = ConcurrentHashMap.newKeySet<String>()
    private val objects = ConcurrentHashMap<String, ByteArray>()
    private val markdown = ConcurrentHashMap<String, String>()
    /** (user_id, document) in upload order. */
    private val documents = CopyOnWriteArrayList<Pair<String, Map<String, Any?>>>()

    fun sts(): Reply {
        val token = UUID.randomUUID().toString()
        tokens += token
        return json(mapOf("success" to true, "sts" to mapOf(
            "accessKeyId" to "stub-access-key", "secretAccessKey" to "stub-secret-key", "sessionToken" to token,
            "bucket" to "castreader-stub", "region" to "local", "prefix" to "uploads/",
        )))
    }

    fun store(key: String, token: String?, bytes: ByteArray): Reply {
        if (token !in tokens) return Reply(403, "text/plain", "AccessDenied: unknown x-cos-security-token")
        objects[key] = bytes
        return Reply(200, "text/plain", ByteArray(0))
    }

    fun upload(parts: Map<String, String>): Reply {
        val fileName = parts["filename"].orEmpty()
        val bytes = objects[parts["filepath"]]
            ?: return json(mapOf("success" to false, "message" to "No stored object ${parts["filepath"]}"))
        val extension = fileName.substringAfterLast('.', "").lowercase()
        val converted = when (extension) {
            "txt" -> Converted(null, emptyList(), String(bytes, Charsets.UTF_8))
            "epub" -> epub(unzip(bytes))
            "docx" -> docx(unzip(bytes))
            "pdf" -> Loader.loadPDF(bytes).use { pdf ->
                val stripper = PDFTextStripper().apply { lineSeparator = " "; paragraphEnd = "\n\n"; pageEnd = "\n\n" }
                Converted(pdf.documentInformation?.title, emptyList(), stripper.getText(pdf))
            }
            "jpg", "jpeg", "png" -> Converted(null, emptyList(),
                ocr(bytes) ?: return json(mapOf("success" to false, "message" to "No text could be read in $fileName")))
            else -> return json(mapOf("success" to false, "message" to "Unsupported file type: $fileName"))
        }
        val id = UUID.randomUUID().toString()
        markdown[id] = converted.markdown
        val words = Regex("\\S+").findAll(converted.markdown.replace(Regex("(?m)^#+ "), "")).count()
        val chapters = Regex("(?m)^#{1,2} ").findAll(converted.markdown).count().coerceAtLeast(1)
        val document = mapOf(
            "id" to id, "name" to (converted.title ?: fileName.substringBeforeLast('.')), "md_url" to "${url}docs/$id.md",
            "thumbnail" to "${url}images/documents/$id.png", "word_count" to words, "chapter_count" to chapters,
            "processing_status" to "completed", "voice_id" to parts["voice_id"], "created_at" to Instant.now().toString(),
            "language" to "en",
        )
        documents += parts["user_id"].orEmpty() to document
        val book = if (extension != "epub") null else mapOf(
            "id" to id, "title" to document["name"], "authors" to converted.authors, "cover" to document["thumbnail"],
            "md_url" to document["md_url"], "word_count" to words, "chapter_count" to chapters, "language" to "en",
        )
        return json(mapOf("success" to true, "document" to document, "book" to book))
    }

    /** The user's documents, newest first. */
    fun documents(userId: String, limit: Int, offset: Int) = json(mapOf("documents" to
        documents.filter { it.first == userId }.map { it.second }.reversed().drop(offset).take(limit)))

    fun markdown(id: String): Reply =
        markdown[id]?.let { Reply(200, "text/markdown; charset=utf-8", it) } ?: notFound("document $id")

    /** The text that tesseract reads in an image, a paragraph for each block it finds; null where it reads none. */
    private fun ocr(bytes: ByteArray): String? {
        val process = ProcessBuilder("tesseract", "stdin", "stdout").redirectError(ProcessBuilder.Redirect.DISCARD).start()
        process.outputStream.use { it.write(bytes) }
        val text = process.inputStream.use { String(it.readBytes(), Charsets.UTF_8) }
        if (process.waitFor() != 0) return null
        return text.split(Regex("\\n\\s*\\n")).map { block -> block.lines().joinToString(" ") { it.trim() }.trim() }
            .filter { it.isNotEmpty() }.joinToString("\n\n").ifEmpty { null }
    }

    private fun unzip(bytes: ByteArray): Map<String, String> = ZipInputStream(ByteArrayInputStream(bytes)).use { zip ->
        generateSequence { zip.nextEntry }.filter { !it.isDirectory }
            .associate { it.name to String(zip.readBytes(), Charsets.UTF_8) }
    }

    private fun xml(text: String?) = Jsoup.parse(text ?: error("not a valid file"), "", Parser.xmlParser())

    /** The spine's XHTML files in order, each as Markdown; title and authors from the package file. */
    private fun epub(files: Map<String, String>): Converted {
        val packagePath = xml(files["META-INF/container.xml"]).selectFirst("rootfile")!!.attr("full-path")
        val opf = xml(files[packagePath])
        val folder = packagePath.substringBeforeLast('/', "").let { if (it.isEmpty()) "" else "$it/" }
        val hrefs = opf.select("manifest > item").associate { it.attr("id") to it.attr("href") }
        val chapters = opf.select("spine > itemref").mapNotNull { hrefs[it.attr("idref")] }.mapNotNull { files[folder + it] }
        return Converted(opf.selectFirst("dc|title")?.text(), opf.select("dc|creator").map { it.text() },
            chapters.joinToString("\n\n") { html -> blocks(Jsoup.parse(html).body().select("h1, h2, h3, h4, h5, h6, p, li, blockquote")) })
    }

    /** Paragraphs of word/document.xml; paragraphs styled Title or HeadingN become headings. */
    private fun docx(files: Map<String, String>): Converted {
        val paragraphs = xml(files["word/document.xml"]).select("w|p").map { paragraph ->
            val style = paragraph.selectFirst("w|pStyle")?.attr("w:val").orEmpty()
            val level = if (style == "Title") 1 else Regex("Heading(\\d)").find(style)?.groupValues?.get(1)?.toInt()
            val text = paragraph.select("w|t").joinToString("") { it.wholeText() }.trim()
            if (level == null || text.isEmpty()) text else "#".repeat(level) + " " + text
        }.filter { it.isNotEmpty() }
        return Converted(paragraphs.firstOrNull { it.startsWith("# ") }?.removePrefix("# "), emptyList(), paragraphs.joinToString("\n\n"))
    }

    private fun blocks(elements: List<Element>) = elements.filter { it.text().isNotBlank() && it.parents().none { parent -> parent in elements } }.joinToString("\n\n") {
        when (val tag = it.tagName()) {
            "li" -> "- " + it.text()
            "blockquote" -> "> " + it.text()
            "p" -> it.text()
            else -> "#".repeat(tag.drop(1).toInt()) + " " + it.text()
        }
    }
}
