// Stand-in for the speech engine: api/captioned_speech_partly (reader service) and
// api/captioned_speech_dialogues (main API). The audio is a WAV (PCM 16-bit mono, 8 kHz) with one
// tone per word, its length timed from the word, and one timestamp per word in seconds.
package stubs

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.PI
import kotlin.math.sin

class Speech {
    /** Dialogue sessions: id to the (speaker, text) segments of the input. */
    private val sessions = ConcurrentHashMap<String, List<Pair<String, String>>>()

    /** Speaks the first few words of `input` and sends the rest back as unprocessed_text. */
    fun partly(request: Map<String, Any?>): Reply {
        val input = request["input"] as String? ?: return json(mapOf("error" to "input is required"), 400)
        val words = WORD.findAll(input).toList()
        val end = if (words.size > WORDS_PER_REPLY) words[WORDS_PER_REPLY].range.first else input.length
        val processed = input.substring(0, end)
        return json(spoken(processed, 220.0) + mapOf(
            "audio_format" to "wav", "processed_text" to processed, "unprocessed_text" to input.substring(end),
        ))
    }

    /**
     * Splits `input` into narrator ("N") and dialogue segments at the dialogues' start/end and
     * speaks one segment a reply: the first request opens a session and learns the count
     * (`segement_number`); later ones name the session and the segment's `session_index`.
     */
    @Suppress("UNCHECKED_CAST")
    fun dialogues(request: Map<String, Any?>): Reply {
        val input = request["input"] as String? ?: return json(mapOf("error" to "input is required"), 400)
        val sessionId = request["session_id"] as String?
        val segments = if (sessionId == null) segments(input, request["dialogues"] as List<Map<String, Any?>>? ?: emptyList())
        else sessions[sessionId] ?: return json(mapOf("error" to "unknown session $sessionId"), 404)
        val id = sessionId ?: UUID.randomUUID().toString().also { sessions[it] = segments }
        val index = request.int("session_index", 0)
        if (index !in segments.indices) return json(mapOf("error" to "no segment $index of ${segments.size}"), 400)
        val (speaker, text) = segments[index]
        return json(spoken(text, if (speaker == "N") 220.0 else 300.0 + (speaker.hashCode() and 0xFF)) + mapOf(
            "processed_text" to text, "unprocessed_text" to segments.drop(index + 1).joinToString("") { it.second },
            "session_id" to id, "session_index" to index, "segement_number" to segments.size, "speaker" to speaker,
        ))
    }

    private fun segments(input: String, dialogues: List<Map<String, Any?>>): List<Pair<String, String>> {
        val segments = mutableListOf<Pair<String, String>>()
        var position = 0
        for (dialogue in dialogues.sortedBy { it.int("start", 0) }) {
            val start = dialogue.int("start", 0).coerceIn(position, input.length)
            val end = dialogue.int("end", 0).coerceIn(start, input.length)
            segments += "N" to input.substring(position, start)
            segments += (dialogue["speaker"] as String? ?: "N") to input.substring(start, end)
            position = end
        }
        segments += "N" to input.substring(position)
        // Stretches with nothing to say, such as the comma between two quotes, get no segment.
        return segments.filter { (_, text) -> text.any { it.isLetterOrDigit() } }.ifEmpty { listOf("N" to input) }
    }

    /** The audio, timestamps and duration of `text`. */
    private fun spoken(text: String, pitch: Double): Map<String, Any?> {
        val pcm = ByteArrayOutputStream()
        var time = 0.0
        // A token of punctuation alone, such as a closing quote, is not a word and gets no timestamp.
        val timestamps = WORD.findAll(text).filter { word -> word.value.any { it.isLetterOrDigit() } }.map { word ->
            val length = 0.12 + 0.06 * word.value.count { it.isLetterOrDigit() }
            val start = time
            time += length + GAP
            repeat((length * RATE).toInt()) { i -> sample(pcm, 3000 * sin(2 * PI * pitch * i / RATE)) }
            repeat((GAP * RATE).toInt()) { sample(pcm, 0.0) }
            mapOf("word" to word.value, "start_time" to round(start), "end_time" to round(start + length))
        }.toList()
        val data = pcm.toByteArray()
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + data.size).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(RATE).putInt(RATE * 2).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(data.size)
        return mapOf(
            "audio" to Base64.getEncoder().encodeToString(header.array() + data),
            "timestamps" to timestamps, "duration" to round(time),
        )
    }

    private fun sample(out: ByteArrayOutputStream, value: Double) {
        val v = value.toInt()
        out.write(v and 0xFF)
        out.write((v shr 8) and 0xFF)
    }

    private fun round(seconds: Double) = Math.round(seconds * 1000) / 1000.0

    private companion object {
        val WORD = Regex("\\S+")
        const val WORDS_PER_REPLY = 8
        const val RATE = 8000
        const val GAP = 0.04
    }
}
