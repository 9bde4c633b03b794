/*
 * Maps YouTubeTranscriptCue to and from a JSON object with the keys text, startMs, durationMs and
 * speaker. fromJson reads the keys in any order and skips unknown ones. text and startMs are
 * required, while an absent durationMs falls back to 0 and an absent speaker to null. toJson
 * writes all four keys in a fixed order.
 */
package com.qualavan.castreader.youtube.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class YouTubeTranscriptCueJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<YouTubeTranscriptCue>() {
    private val options: JsonReader.Options = JsonReader.Options.of("text", "startMs", "durationMs", "speaker")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "text")

    /**
     * This adapter is shared by startMs and durationMs.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "startMs")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "speaker")

    override fun fromJson(reader: JsonReader): YouTubeTranscriptCue {
        var text: String? = null
        var startMs: Long? = null
        // It starts at 0, the constructor's default, so an absent durationMs needs no later check.
        // An explicit null still throws in the loop.
        var durationMs: Long = 0
        var speaker: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                // Values are read as Long, so a startMs beyond Int range, such as 3,000,000,000,
                // is kept whole.
                1 -> startMs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startMs", "startMs", reader)
                2 -> durationMs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("durationMs", "durationMs", reader)
                // Both an explicit null and an absent key leave speaker null.
                3 -> speaker = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Required fields are checked only after the whole object is read, so a missing text is
        // reported after every other key has been consumed.
        return YouTubeTranscriptCue(
            text = text ?: throw Util.missingProperty("text", "text", reader),
            startMs = startMs ?: throw Util.missingProperty("startMs", "startMs", reader),
            durationMs = durationMs,
            speaker = speaker,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: YouTubeTranscriptCue?,
    ) {
        // The check runs before beginObject, so a null cue writes nothing.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("startMs")
        longAdapter.toJson(writer, value_.startMs)
        writer.name("durationMs")
        longAdapter.toJson(writer, value_.durationMs)
        writer.name("speaker")
        nullableStringAdapter.toJson(writer, value_.speaker)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(YouTubeTranscriptCue)"
}
