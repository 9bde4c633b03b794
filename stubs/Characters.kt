// Stand-in for character analysis on the web API: api/explore/book/{id}/characters, /protocol,
// /analyze/process-all, /analyze/status and /characters/{charId}/avatar. A book reads as not
// analysed until process-all runs for it; the analysis is computed from the book's own HTML: a
// dialogue is a quoted passage, its `para` is the index util/HtmlParser gives its paragraph, its
// speaker is the name beside "said" in that paragraph, and its emoji comes from a feeling word in or
// beside it, else from its closing mark. Speakers whose lines stand in the same or neighbouring
// paragraphs are related. Voices come from the catalogue's "voices".
package stubs

import com.qualavan.castreader.data.model.ParagraphType
import com.qualavan.castreader.util.DialogueMatcher
import com.qualavan.castreader.util.HtmlParser
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs

/**
 * Answers each character request by method and action from a per-book cache of analyses, which
 * only POST analyze/process-all fills, once, through compute, so a repeat keeps the first result
 * and every GET before it reports not_analyzed with zero or empty fields. Analysis skips heading,
 * code and image paragraphs and any paragraph with no named speaker (pronouns are passed over),
 * then makes a Line of each quote there, with start and end as offsets inside that paragraph's
 * text; batches are the kept paragraphs in tens rounded up, so 23 paragraphs give 3. An avatar
 * POST succeeds only after analysis and for an id of the form bookId-code, N included, and is
 * recorded in a shared set so that later character lists carry that avatar's URL.
 */
class Characters(private val catalogue: Catalogue, private val url: String) {
    private class Line(val text: String, val speaker: String, val para: Int, val start: Int, val end: Int, val emoji: String?)
    private class Analysis(val lines: List<Line>, val batches: Int, val at: String) {
        /** Speakers in order of their first line; their codes are A, B, C, ... passing over N, the narrator's. */
        val names = lines.map { it.speaker }.distinct()
        fun code(name: String) = CODES[names.indexOf(name)].toString()

        /** Pairs of speakers with lines in the same or neighbouring paragraphs, to how often one answers the other. */
        val relations = lines.flatMap { a -> lines.filter { it.speaker != a.speaker && abs(it.para - a.para) <= 1 }.map { setOf(a.speaker, it.speaker) } }
            .distinct().associateWith { pair -> lines.zipWithNext().count { (a, b) -> setOf(a.speaker, b.speaker) == pair && b.para - a.para <= 1 } }
    }

    private val analyses = ConcurrentHashMap<String, Analysis>()
    /** "bookId/charId" of the characters that have an avatar. */
    private val avatars = ConcurrentHashMap.newKeySet<String>()

    fun answer(method: String, bookId: String, action: String): Reply {
        val book = catalogue.book(bookId) ?: return notFound("book $bookId")
        val analysis = analyses[bookId]
        val status = if (analysis == null) "not_analyzed" else "completed"
        return when {
            method == "GET" && action == "characters" -> json(mapOf("success" to true, "data" to mapOf<String, Any?>(
                "analysisStatus" to status, "analyzedAt" to analysis?.at,
                "totalCharacters" to (analysis?.names?.size ?: 0),
                "characters" to (analysis?.let { characters(bookId, book, it) } ?: emptyList()),
                "relations" to analysis?.relations?.map { (pair, answers) ->
                    val (first, second) = pair.map(analysis::code)
                    mapOf("charCode1" to first, "charCode2" to second, "relationType" to relationType(answers),
                        "description" to relationDescription(pair, answers))
                },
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
                val code = analysis?.names?.map { analysis.code(it) }?.plus("N")?.find { "$bookId-$it" == charId }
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
            val quotes = QUOTE.findAll(paragraph.text).toList()
            quotes.mapIndexed { i, quote ->
                val inner = quote.groups[1]!!
                val beside = paragraph.text.substring(quotes.getOrNull(i - 1)?.range?.last?.plus(1) ?: 0,
                    quotes.getOrNull(i + 1)?.range?.first ?: paragraph.text.length)
                Line(inner.value, said, paragraph.index, inner.range.first, inner.range.last + 1, emoji(inner.value, beside))
            }
        }
        return Analysis(lines, (paragraphs.size + 9) / 10, Instant.now().toString())
    }

    /** A feeling word in the line or in the narration beside it, else the line's closing mark; null where nothing fits. */
    private fun emoji(line: String, beside: String) =
        FEELINGS.entries.firstOrNull { Regex("\\b${it.key}", RegexOption.IGNORE_CASE).containsMatchIn(beside) }?.value
            ?: MARKS[line.trimEnd().lastOrNull()]

    private fun relationType(answers: Int) = if (answers >= 2) "Companions" else "Acquaintances"

    private fun relationDescription(pair: Set<String>, answers: Int) =
        "${pair.joinToString(" and ")} answer each other $answers ${if (answers == 1) "time" else "times"}"

    @Suppress("UNCHECKED_CAST")
    private fun voice(book: Map<String, Any?>, name: String) = (book["voices"] as Map<String, String>?)?.get(name)

    private fun characters(bookId: String, book: Map<String, Any?>, analysis: Analysis): List<Map<String, Any?>> {
        val counts = analysis.lines.groupingBy { it.speaker }.eachCount()
        val narrator = mapOf("id" to "$bookId-N", "charCode" to "N", "name" to "Narrator", "voiceCode" to "narrator",
            "description" to "Reads everything outside the quotes.", "isNarrator" to true,
            "avatarUrl" to avatar(bookId, "$bookId-N").takeIf { "$bookId/$bookId-N" in avatars })
        return listOf(narrator) + analysis.names.map { name ->
            val code = analysis.code(name)
            val (gender, age) = DialogueMatcher.parseVoiceCodeToGenderAge(voice(book, name))
            mapOf(
                "id" to "$bookId-$code", "charCode" to code, "name" to name, "voiceCode" to voice(book, name),
                "description" to "Speaks ${counts[name]} lines, first: “${analysis.lines.first { it.speaker == name }.text}”",
                "dialogueCount" to counts[name], "gender" to gender, "age" to age,
                "isProtagonist" to (counts[name] == counts.values.max()),
                "avatarUrl" to avatar(bookId, "$bookId-$code").takeIf { "$bookId/$bookId-$code" in avatars },
                "relations" to analysis.relations.filterKeys { name in it }.map { (pair, answers) ->
                    mapOf("char" to analysis.code(pair.first { it != name }), "type" to relationType(answers),
                        "description" to relationDescription(pair, answers))
                },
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
            mapOf("text" to it.text, "spk" to analysis.code(it.speaker), "para" to it.para, "emoji" to it.emoji, "start" to it.start, "end" to it.end)
        },
        "charMapping" to analysis.names.associateWith { analysis.code(it) },
    )

    private companion object {
        val QUOTE = Regex("[“\"]([^”\"]+)[”\"]")
        val SAID = Regex("""\bsaid ([A-Z][a-z]+)|\b([A-Z][a-z]+) said\b""")
        val PRONOUNS = setOf("He", "She", "They", "It", "We", "You", "I")
        val CODES = ('A'..'Z').filter { it != 'N' }
        val FEELINGS = mapOf("laugh" to "😄", "cried" to "😢", "wept" to "😢", "shout" to "😠", "whisper" to "🤫", "sigh" to "😔")
        val MARKS = mapOf('!' to "😮", '?' to "🤔")
    }
}
