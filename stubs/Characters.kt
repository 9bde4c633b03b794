// Stand-in for character analysis on the web API: api/explore/book/{id}/characters, /protocol,
// /analyze/process-all, /analyze/status and /characters/{charId}/avatar. A book reads as not
// analysed until process-all runs for it; the analysis is computed from the book's own HTML: a
// dialogue is a quoted passage, its `para` is the index util/HtmlParser gives its paragraph, and
// its speaker is the name beside "said" in that paragraph. Voices come from the catalogue's "voices".
package stubs

import com.qualavan.castreader.data.model.ParagraphType
import com.qualavan.castreader.util.DialogueMatcher
import com.qualavan.castreader.util.HtmlParser
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap

class Characters(private val catalogue: Catalogue, private val url: String) {
    private class Line(val text: String, val speaker: String, val para: Int, val start: Int, val end: Int)
    private class Analysis(val lines: List<Line>, val batches: Int, val at: String) {
        /** Speakers in order of their first line; their codes are C1, C2, ... */
        val names = lines.map { it.speaker }.distinct()
        fun code(name: String) = "C${names.indexOf(name) + 1}"
    }

    private val analyses = ConcurrentHashMap<String, Analysis>()
    /** "bookId/charId" of the characters that have an avatar. */
    private val avatars = ConcurrentHashMap.newKeySet<String>()

    fun answer(method: String, bookId: String, action: String): Reply {
        val book = catalogue.book(bookId) ?: return notFound("book $bookId")
        val analysis = analyses[bookId]
        val status = if (analysis == null) "not_analyzed" else "completed"
        return when {
            method == "GET" && action == "characters" -> json(mapOf("success" to true, "data" to mapOf(
                "analysisStatus" to status, "analyzedAt" to analysis?.at,
                "totalCharacters" to (analysis?.names?.size ?: 0),
                "characters" to (analysis?.let { characters(bookId, book, it) } ?: emptyList()),
            )))
            method == "GET" && action == "protocol" -> json(mapOf("success" to true, "data" to mapOf(
                "protocolJson" to analysis?.let { protocol(book, it) }, "analysisStatus" to status,
                "totalDialogues" to (analysis?.lines?.size ?: 0),
            )))
            method == "GET" && action == "analyze/status" -> json(mapOf(
                "status" to status, "completedBatches" to (analysis?.batches ?: 0),
                "totalBatches" to (analysis?.batches ?: 0), "progress" to if (analysis == null) 0.0 else 1.0,
            ))
            method == "POST" && action == "analyze/process-all" -> {
                val started = System.nanoTime()
                val done = analyses.compute(bookId) { _, old -> old ?: analyse(bookId) }!!
                json(mapOf("success" to true, "data" to mapOf(
                    "protocolId" to "$bookId-protocol", "totalBatches" to done.batches, "succeededBatches" to done.batches,
                    "failedBatches" to 0, "totalDialogues" to done.lines.size, "totalCharacters" to done.names.size,
                    "elapsedSec" to (System.nanoTime() - started) / 1e9,
                )))
            }
            method == "POST" && action.startsWith("characters/") && action.endsWith("/avatar") -> {
                val charId = action.removePrefix("characters/").removeSuffix("/avatar")
                val code = analysis?.names?.map { analysis.code(it) }?.find { "$bookId-$it" == charId }
                    ?: return json(mapOf("success" to false, "error" to "No character $charId in $bookId"), 404)
                avatars += "$bookId/$charId"
                json(mapOf("success" to true, "data" to mapOf("avatarUrl" to avatar(bookId, charId), "charId" to charId, "charCode" to code)))
            }
            else -> notFound("$method $action")
        }
    }

    private fun avatar(bookId: String, charId: String) = "${url}images/avatar/$bookId/$charId.png"

    private fun analyse(bookId: String): Analysis {
        val paragraphs = HtmlParser.parse(catalogue.html(bookId)).paragraphs
            .filter { it.type != ParagraphType.HEADING && it.type != ParagraphType.CODE && it.type != ParagraphType.IMAGE }
        val lines = paragraphs.flatMap { paragraph ->
            val said = SAID.findAll(paragraph.text).map { it.groupValues[1].ifEmpty { it.groupValues[2] } }
                .firstOrNull { it !in PRONOUNS } ?: return@flatMap emptyList()
            QUOTE.findAll(paragraph.text).map { quote ->
                val inner = quote.groups[1]!!
                Line(inner.value, said, paragraph.index, inner.range.first, inner.range.last + 1)
            }.toList()
        }
        return Analysis(lines, (paragraphs.size + 9) / 10, Instant.now().toString())
    }

    @Suppress("UNCHECKED_CAST")
    private fun voice(book: Map<String, Any?>, name: String) = (book["voices"] as Map<String, String>?)?.get(name)

    private fun characters(bookId: String, book: Map<String, Any?>, analysis: Analysis): List<Map<String, Any?>> {
        val counts = analysis.lines.groupingBy { it.speaker }.eachCount()
        val narrator = mapOf("id" to "$bookId-N", "charCode" to "N", "name" to "Narrator", "voiceCode" to "narrator",
            "description" to "Reads everything outside the quotes.", "isNarrator" to true)
        return listOf(narrator) + analysis.names.map { name ->
            val code = analysis.code(name)
            val (gender, age) = DialogueMatcher.parseVoiceCodeToGenderAge(voice(book, name))
            mapOf(
                "id" to "$bookId-$code", "charCode" to code, "name" to name, "voiceCode" to voice(book, name),
                "description" to "Speaks ${counts[name]} lines, first: “${analysis.lines.first { it.speaker == name }.text}”",
                "dialogueCount" to counts[name], "gender" to gender, "age" to age,
                "isProtagonist" to (counts[name] == counts.values.max()),
                "avatarUrl" to avatar(bookId, "$bookId-$code").takeIf { "$bookId/$bookId-$code" in avatars },
            )
        }
    }

    private fun protocol(book: Map<String, Any?>, analysis: Analysis) = mapOf(
        "v" to 3, "platform" to "stub",
        "chars" to analysis.names.associate { name ->
            val (gender, age) = DialogueMatcher.parseVoiceCodeToGenderAge(voice(book, name))
            analysis.code(name) to mapOf("n" to name, "v" to voice(book, name), "gender" to gender, "age" to age)
        } + ("N" to mapOf("n" to "Narrator", "v" to "narrator")),
        "dialogues" to analysis.lines.map {
            mapOf("text" to it.text, "spk" to analysis.code(it.speaker), "para" to it.para, "start" to it.start, "end" to it.end)
        },
        "charMapping" to analysis.names.associateWith { analysis.code(it) },
    )

    private companion object {
        val QUOTE = Regex("[“\"]([^”\"]+)[”\"]")
        val SAID = Regex("""\bsaid ([A-Z][a-z]+)|\b([A-Z][a-z]+) said\b""")
        val PRONOUNS = setOf("He", "She", "They", "It", "We", "You", "I")
    }
}
