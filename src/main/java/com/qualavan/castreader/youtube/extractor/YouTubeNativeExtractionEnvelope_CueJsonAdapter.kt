/*
 * Converts between JSON objects and YouTubeNativeExtractionEnvelope.Cue values. text, startMs and
 * durationMs are required and non-null, while speaker is nullable and has a default, and speaker
 * is the only thing the mask tracks. After reading, the primary constructor is used if speaker was
 * present, and the cached reflective default-arguments constructor is used if it was not. toJson
 * writes the four keys in options order.
 */
package com.qualavan.castreader.youtube.extractor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class YouTubeNativeExtractionEnvelope_CueJsonAdapter(
    moshi: Moshi
) : JsonAdapter<YouTubeNativeExtractionEnvelope.Cue>() {
    val options: JsonReader.Options = JsonReader.Options.of("text", "startMs", "durationMs", "speaker")

    val textAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "text")
    /**
     * Shared by startMs and durationMs. A JSON null for either one becomes an unexpectedNull error
     * in fromJson.
     */
    val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "startMs")
    val speakerAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "speaker")

    @Volatile
    var cachedConstructor: Constructor<YouTubeNativeExtractionEnvelope.Cue>? = null

    override fun fromJson(reader: JsonReader): YouTubeNativeExtractionEnvelope.Cue {
        var text: String? = null
        var startMs: Long? = null
        var durationMs: Long? = null
        var speaker: String? = null

        reader.beginObject()
        // Only speaker, which is parameter 3, affects the mask. The mask therefore ends as either
        // -1 when speaker is absent or -9, which is -1 with the 8 bit cleared, when it is present.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    text = textAdapter.fromJson(reader) 
                        ?: throw Util.unexpectedNull("text", "text", reader)
                }
                1 -> {
                    startMs = longAdapter.fromJson(reader) 
                        ?: throw Util.unexpectedNull("startMs", "startMs", reader)
                }
                2 -> {
                    durationMs = longAdapter.fromJson(reader) 
                        ?: throw Util.unexpectedNull("durationMs", "durationMs", reader)
                }
                3 -> {
                    speaker = speakerAdapter.fromJson(reader)
                    // Assigning -9 directly gives the same result as clearing the bit, because no
                    // other bit is ever cleared. An explicit null speaker still counts as present.
                    mask = -9
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // For {"text":"hi","startMs":0,"durationMs":1500} the mask stays -1, so the else branch
        // calls the defaults constructor and speaker gets its declared default. Adding
        // "speaker":null makes the mask -9, and null is then passed directly.
        return if (mask == -9) {
            YouTubeNativeExtractionEnvelope.Cue(
                text ?: throw Util.missingProperty("text", "text", reader),
                startMs ?: throw Util.missingProperty("startMs", "startMs", reader),
                durationMs ?: throw Util.missingProperty("durationMs", "durationMs", reader),
                speaker
            )
        } else {
            val constructor = this.cachedConstructor
            if (constructor == null) {
                // Long::class.javaPrimitiveType selects primitive long slots to match the non-null
                // Long parameters. The trailing Int is the default mask, and the marker argument
                // is passed as null.
                val newConstructor = YouTubeNativeExtractionEnvelope.Cue::class.java.getDeclaredConstructor(
                    String::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.cachedConstructor = newConstructor
                newConstructor.newInstance(
                    text ?: throw Util.missingProperty("text", "text", reader),
                    startMs ?: throw Util.missingProperty("startMs", "startMs", reader),
                    durationMs ?: throw Util.missingProperty("durationMs", "durationMs", reader),
                    speaker, mask, null
                )
            } else {
                constructor.newInstance(
                    text ?: throw Util.missingProperty("text", "text", reader),
                    startMs ?: throw Util.missingProperty("startMs", "startMs", reader),
                    durationMs ?: throw Util.missingProperty("durationMs", "durationMs", reader),
                    speaker, mask, null
                )
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: YouTubeNativeExtractionEnvelope.Cue?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        textAdapter.toJson(writer, value.text)
        writer.name("startMs")
        longAdapter.toJson(writer, value.startMs)
        writer.name("durationMs")
        longAdapter.toJson(writer, value.durationMs)
        writer.name("speaker")
        speakerAdapter.toJson(writer, value.speaker)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(YouTubeNativeExtractionEnvelope.Cue)"
    }
}
