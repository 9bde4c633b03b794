/*
 * Converts KindleAudiobookProgress values to and from a JSON object with thirteen named keys,
 * using Moshi. On reading, the key order in options fixes each key's index, and that index is also
 * the constructor parameter position used for the mask bits. After reading, fromJson calls the
 * primary constructor directly when every defaulted key was present. Otherwise it passes a mask to
 * the reflective default-arguments constructor, which it looks up once and caches in
 * constructorRef. toJson writes every property back under the same keys, so its output always
 * takes the direct path when read.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * A hand-wired Moshi adapter: the Moshi instance is used only at construction to obtain the
 * per-type delegate adapters, and every read and write reuses them.
 */
@Suppress("unused")
class KindleAudiobookProgressJsonAdapter(
    moshi: Moshi
) : JsonAdapter<KindleAudiobookProgress>() {

    /**
     * selectName returns the position of a key in this list, and the when branches in fromJson
     * switch on that position. Reordering these names without also changing the branches and mask
     * bits would send values to the wrong properties.
     */
    private val options = JsonReader.Options.of(
        "schemaVersion",
        "readerImplementationVersion",
        "bookId",
        "pageKey",
        "pageTextHash",
        "paragraphIndex",
        "wordIndex",
        "charOffset",
        "anchorPhrase",
        "anchorWordOffset",
        "voice",
        "speed",
        "updatedAt"
    )

    /**
     * One Int adapter is shared by all seven Int fields; a JSON null for any field ends in an
     * exception and is never stored.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "schemaVersion")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "bookId")
    private val speedAdapter: JsonAdapter<Float> =
        moshi.adapter(Float::class.javaPrimitiveType!!, emptySet(), "speed")
    private val updatedAtAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "updatedAt")

    @Volatile
    private var constructorRef: Constructor<KindleAudiobookProgress>? = null

    /**
     * Reads one object and collects each known key into a local. It throws when a key is null, and
     * also when a property without a default never appeared.
     */
    override fun fromJson(reader: JsonReader): KindleAudiobookProgress {
        // These zeros reach the constructor only when their key was absent, and then the still-set
        // mask bit makes the constructor use its own default instead.
        var schemaVersion = 0
        var readerImplementationVersion = 0
        // For properties without defaults, null here means the key has not been seen yet; the
        // check happens only after the whole object is read.
        var bookId: String? = null
        var pageKey: String? = null
        var pageTextHash: String? = null
        var paragraphIndex: Int? = null
        var wordIndex: Int? = null
        var charOffset: Int? = null
        var anchorPhrase: String? = null
        var anchorWordOffset: Int? = null
        var voice: String? = null
        var speed: Float? = null
        var updatedAt = 0L
        // Starts with all 32 bits set, and bit i is cleared when parameter i is read. Only bits 0,
        // 1 and 12 are ever cleared, because only those parameters have defaults.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may come in any order; when a key repeats, the later value overwrites the
            // earlier one and the bit simply stays cleared.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped along with their values, whatever their JSON type,
                    // so extra fields never make reading fail.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    schemaVersion = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("schemaVersion", "schemaVersion", reader)
                    // Bit 0 matches schemaVersion, the first constructor parameter.
                    mask = mask and 1.inv()
                }
                1 -> {
                    readerImplementationVersion = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "readerImplementationVersion",
                            "readerImplementationVersion",
                            reader
                        )
                    // Bit 1 matches readerImplementationVersion, the second constructor parameter.
                    mask = mask and 2.inv()
                }
                2 -> {
                    bookId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("bookId", "bookId", reader)
                }
                3 -> {
                    pageKey = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("pageKey", "pageKey", reader)
                }
                4 -> {
                    pageTextHash = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("pageTextHash", "pageTextHash", reader)
                }
                5 -> {
                    paragraphIndex = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("paragraphIndex", "paragraphIndex", reader)
                }
                6 -> {
                    wordIndex = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("wordIndex", "wordIndex", reader)
                }
                7 -> {
                    charOffset = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("charOffset", "charOffset", reader)
                }
                8 -> {
                    anchorPhrase = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("anchorPhrase", "anchorPhrase", reader)
                }
                9 -> {
                    anchorWordOffset = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("anchorWordOffset", "anchorWordOffset", reader)
                }
                10 -> {
                    voice = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("voice", "voice", reader)
                }
                11 -> {
                    speed = speedAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("speed", "speed", reader)
                }
                12 -> {
                    updatedAt = updatedAtAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("updatedAt", "updatedAt", reader)
                    // 0x1000 is bit 12, the position of updatedAt among the constructor
                    // parameters.
                    mask = mask and 0x1000.inv()
                }
            }
        }
        // Consumes the closing brace, so the reader is left positioned after this object, for
        // example inside an enclosing array.
        reader.endObject()

        // All defaulted properties were present: call the primary constructor directly.
        if (mask == 0xFFFFEFFC.toInt()) {
            // Reached only when bits 0, 1 and 12 were all cleared: -1 and ~1 and ~2 and ~0x1000
            // gives 0xFFFFEFFC. Properties without defaults still go through missingProperty here,
            // so an object lacking bookId fails on either path.
            return KindleAudiobookProgress(
                schemaVersion = schemaVersion,
                readerImplementationVersion = readerImplementationVersion,
                bookId = bookId ?: throw Util.missingProperty("bookId", "bookId", reader),
                pageKey = pageKey ?: throw Util.missingProperty("pageKey", "pageKey", reader),
                pageTextHash = pageTextHash ?: throw Util.missingProperty("pageTextHash", "pageTextHash", reader),
                paragraphIndex = paragraphIndex ?: throw Util.missingProperty(
                    "paragraphIndex",
                    "paragraphIndex",
                    reader
                ),
                wordIndex = wordIndex ?: throw Util.missingProperty("wordIndex", "wordIndex", reader),
                charOffset = charOffset ?: throw Util.missingProperty("charOffset", "charOffset", reader),
                anchorPhrase = anchorPhrase ?: throw Util.missingProperty("anchorPhrase", "anchorPhrase", reader),
                anchorWordOffset = anchorWordOffset ?: throw Util.missingProperty(
                    "anchorWordOffset",
                    "anchorWordOffset",
                    reader
                ),
                voice = voice ?: throw Util.missingProperty("voice", "voice", reader),
                speed = speed ?: throw Util.missingProperty("speed", "speed", reader),
                updatedAt = updatedAt
            )
        }

        // Looks up the default-arguments constructor: the thirteen property types, then an Int
        // mask, then the marker class, for which null is passed. Example: if only schemaVersion is
        // missing, the mask is 0xFFFFEFFE, bit 0 stays set, and the constructor ignores the 0
        // passed for it in favour of its default.
        val ctor = constructorRef ?: KindleAudiobookProgress::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            String::class.java,
            Int::class.javaPrimitiveType,
            String::class.java,
            Float::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // Example: when only updatedAt is absent, the mask ends as 0xFFFFFFFC, not 0xFFFFEFFC.
        // This path then runs with bit 12 still set, so updatedAt takes its default.
        return ctor.newInstance(
            schemaVersion,
            readerImplementationVersion,
            bookId ?: throw Util.missingProperty("bookId", "bookId", reader),
            pageKey ?: throw Util.missingProperty("pageKey", "pageKey", reader),
            pageTextHash ?: throw Util.missingProperty("pageTextHash", "pageTextHash", reader),
            paragraphIndex ?: throw Util.missingProperty("paragraphIndex", "paragraphIndex", reader),
            wordIndex ?: throw Util.missingProperty("wordIndex", "wordIndex", reader),
            charOffset ?: throw Util.missingProperty("charOffset", "charOffset", reader),
            anchorPhrase ?: throw Util.missingProperty("anchorPhrase", "anchorPhrase", reader),
            anchorWordOffset ?: throw Util.missingProperty(
                "anchorWordOffset",
                "anchorWordOffset",
                reader
            ),
            voice ?: throw Util.missingProperty("voice", "voice", reader),
            speed ?: throw Util.missingProperty("speed", "speed", reader),
            updatedAt,
            mask,
            null
        )
    }

    /**
     * Writes every property, including defaulted ones, in the same order as options, so a written
     * object read back has mask 0xFFFFEFFC and skips reflection.
     */
    override fun toJson(writer: JsonWriter, value: KindleAudiobookProgress?) {
        // This adapter is not null-safe by itself; callers needing JSON null must wrap it, as the
        // message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("schemaVersion")
        intAdapter.toJson(writer, value.schemaVersion)
        writer.name("readerImplementationVersion")
        intAdapter.toJson(writer, value.readerImplementationVersion)
        writer.name("bookId")
        stringAdapter.toJson(writer, value.bookId)
        writer.name("pageKey")
        stringAdapter.toJson(writer, value.pageKey)
        writer.name("pageTextHash")
        stringAdapter.toJson(writer, value.pageTextHash)
        writer.name("paragraphIndex")
        intAdapter.toJson(writer, value.paragraphIndex)
        writer.name("wordIndex")
        intAdapter.toJson(writer, value.wordIndex)
        writer.name("charOffset")
        intAdapter.toJson(writer, value.charOffset)
        writer.name("anchorPhrase")
        stringAdapter.toJson(writer, value.anchorPhrase)
        writer.name("anchorWordOffset")
        intAdapter.toJson(writer, value.anchorWordOffset)
        writer.name("voice")
        stringAdapter.toJson(writer, value.voice)
        writer.name("speed")
        speedAdapter.toJson(writer, value.speed)
        // The JSON key "updatedAt" maps to the property updatedAt. This key must stay equal
        // to the option name at index 12, or written values will not be read back.
        writer.name("updatedAt")
        updatedAtAdapter.toJson(writer, value.updatedAt)
        writer.endObject()
    }

    /**
     * A fixed label that identifies this adapter in Moshi's error and debug output.
     */
    override fun toString(): String = "GeneratedJsonAdapter(KindleAudiobookProgress)"
}
