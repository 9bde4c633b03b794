/*
 * Maps YouTubeCachedAudioSegment to and from a JSON object with twelve named properties, reusing
 * one Moshi adapter per Kotlin type. A single String adapter serves id, audioFilename, audioSha256
 * and text, and one Int adapter serves both indices. fromJson reads names in any order, skips
 * unknown ones and rejects explicit nulls for the nine non-null properties. Only voiceId, speaker
 * and emoji have defaults; reading each clears its bit in mask0, and the mask decides between the
 * primary constructor and the cached synthetic default constructor. toJson writes every property
 * in declaration order.
 */
package com.qualavan.castreader.youtube.cache

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class YouTubeCachedAudioSegmentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<YouTubeCachedAudioSegment>() {
    /**
     * The index of a name in this list is what selectName returns and what the when branches in
     * fromJson test, so names and branches must stay in the same order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id",
            "paragraphIndex",
            "segmentIndex",
            "audioFilename",
            "audioByteSize",
            "audioSha256",
            "timestamps",
            "duration",
            "text",
            "voiceId",
            "speaker",
            "emoji")

    /**
     * Shared by id, audioFilename, audioSha256 and text, since all four are non-null Strings with
     * no annotations.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "paragraphIndex")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "audioByteSize")

    private val timestampsAdapter: JsonAdapter<List<YouTubeCachedTimestamp>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, YouTubeCachedTimestamp::class.java),
            emptySet(), "timestamps")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
        "duration")

    /**
     * Obtained the same way as stringAdapter, but declared nullable so that voiceId, speaker and
     * emoji accept JSON null without throwing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "voiceId")

    /**
     * Cached so the reflective lookup normally runs once; volatile makes the cached value visible
     * across threads, and a concurrent first use only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<YouTubeCachedAudioSegment>? = null

    /**
     * 47 is the exact length: 21 prefix characters, 25 for the class name and one closing
     * parenthesis.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("YouTubeCachedAudioSegment").append(')') }

    override fun fromJson(reader: JsonReader): YouTubeCachedAudioSegment {
        // All start null so that, after the loop, null for a required property means its name
        // never appeared, and missingProperty then throws.
        var id: String? = null
        var paragraphIndex: Int? = null
        var segmentIndex: Int? = null
        var audioFilename: String? = null
        var audioByteSize: Long? = null
        var audioSha256: String? = null
        var timestamps: List<YouTubeCachedTimestamp>? = null
        var duration: Double? = null
        var text: String? = null
        var voiceId: String? = null
        var speaker: String? = null
        var emoji: String? = null
        // A cleared bit marks a property with a default that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A later duplicate of a name overwrites the earlier value, and JSON null for any
                // required property throws a JsonDataException naming it.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                        "id", reader)
                1 -> paragraphIndex = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("paragraphIndex", "paragraphIndex", reader)
                2 -> segmentIndex = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("segmentIndex", "segmentIndex", reader)
                3 -> audioFilename = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("audioFilename", "audioFilename", reader)
                4 -> audioByteSize = longAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("audioByteSize", "audioByteSize", reader)
                5 -> audioSha256 = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("audioSha256", "audioSha256", reader)
                6 -> timestamps = timestampsAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("timestamps", "timestamps", reader)
                7 -> duration = doubleAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("duration", "duration", reader)
                8 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text",
                        "text", reader)
                9 -> {
                    // An explicit null is accepted and still counts as present, so the bit is
                    // cleared and the constructor does not apply the default.
                    voiceId = nullableStringAdapter.fromJson(reader)
                    // Bit 9 is voiceId's position among the twelve constructor parameters; speaker
                    // and emoji use bits 10 and 11.
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    speaker = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    emoji = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffff1ff is -1 with bits 9, 10 and 11 cleared, so this path runs only when all three
        // optional names were read, and missing required properties still throw here. For example,
        // JSON with voiceId but no speaker or emoji leaves mask0 at 0xfffff9ff, which fails this
        // test and goes to the reflective constructor with bits 10 and 11 set.
        if (mask0 == 0xfffff1ff.toInt()) {
            return YouTubeCachedAudioSegment(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                paragraphIndex = paragraphIndex ?: throw Util.missingProperty("paragraphIndex",
                    "paragraphIndex", reader),
                segmentIndex = segmentIndex ?: throw Util.missingProperty("segmentIndex",
                    "segmentIndex", reader),
                audioFilename = audioFilename ?: throw Util.missingProperty("audioFilename",
                    "audioFilename", reader),
                audioByteSize = audioByteSize ?: throw Util.missingProperty("audioByteSize",
                    "audioByteSize", reader),
                audioSha256 = audioSha256 ?: throw Util.missingProperty("audioSha256", "audioSha256",
                    reader),
                timestamps = timestamps ?: throw Util.missingProperty("timestamps", "timestamps",
                    reader),
                duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
                text = text ?: throw Util.missingProperty("text", "text", reader),
                voiceId = voiceId,
                speaker = speaker,
                emoji = emoji
            )
        }
        // Some properties are missing: the synthetic constructor applies their defaults.
        val localConstructor: Constructor<YouTubeCachedAudioSegment> = this.constructorRef
            ?: YouTubeCachedAudioSegment::class.java.getDeclaredConstructor(String::class.java,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
                Long::class.javaPrimitiveType, String::class.java, List::class.java,
                Double::class.javaPrimitiveType, String::class.java, String::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Arguments follow the getDeclaredConstructor list above: the twelve properties, then
        // mask0 saying which defaults to apply, then null for the marker. Passing null for an
        // absent optional property has no effect, because its set bit makes the constructor use
        // the default.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            paragraphIndex ?: throw Util.missingProperty("paragraphIndex", "paragraphIndex", reader),
            segmentIndex ?: throw Util.missingProperty("segmentIndex", "segmentIndex", reader),
            audioFilename ?: throw Util.missingProperty("audioFilename", "audioFilename", reader),
            audioByteSize ?: throw Util.missingProperty("audioByteSize", "audioByteSize", reader),
            audioSha256 ?: throw Util.missingProperty("audioSha256", "audioSha256", reader),
            timestamps ?: throw Util.missingProperty("timestamps", "timestamps", reader),
            duration ?: throw Util.missingProperty("duration", "duration", reader),
            text ?: throw Util.missingProperty("text", "text", reader),
            voiceId,
            speaker,
            emoji,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: YouTubeCachedAudioSegment?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("paragraphIndex")
        intAdapter.toJson(writer, value.paragraphIndex)
        writer.name("segmentIndex")
        intAdapter.toJson(writer, value.segmentIndex)
        writer.name("audioFilename")
        stringAdapter.toJson(writer, value.audioFilename)
        writer.name("audioByteSize")
        longAdapter.toJson(writer, value.audioByteSize)
        writer.name("audioSha256")
        stringAdapter.toJson(writer, value.audioSha256)
        writer.name("timestamps")
        timestampsAdapter.toJson(writer, value.timestamps)
        writer.name("duration")
        doubleAdapter.toJson(writer, value.duration)
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.name("voiceId")
        // Whether a null voiceId, speaker or emoji appears in the output depends on the writer's
        // serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.voiceId)
        writer.name("speaker")
        nullableStringAdapter.toJson(writer, value.speaker)
        writer.name("emoji")
        nullableStringAdapter.toJson(writer, value.emoji)
        writer.endObject()
    }
}
