/*
 * Converts GoogleBooksBook to and from a JSON object with Moshi. fromJson reads fields in any
 * order, matching each name through the options table, and records in a bit mask which optional
 * properties appeared. Required strings that are absent or null raise a Moshi error. If every
 * optional property was read, it calls the primary constructor directly. Otherwise it calls
 * Kotlin's synthetic defaults constructor, found once by reflection and cached, so missing
 * properties take their declared defaults. toJson writes all eleven properties in a fixed order
 * and rejects a null value.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class GoogleBooksBookJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GoogleBooksBook>() {
    /**
     * Index order here must match the when branches in fromJson and the bit positions in the mask,
     * which follow the constructor's parameter order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "volumeId",
            "title",
            "author",
            "coverUrl",
            "readerUrl",
            "progressLabel",
            "lastReaderUrl",
            "lastOpenedAtEpochMs",
            "lastSyncedAtEpochMs",
            "addedAtEpochMs",
        )

    /**
     * Shared by the four non-null string properties; a JSON null read through it is turned into an
     * error by the callers.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "id",
        )

    /**
     * Shared by the four nullable string properties, so an explicit JSON null is kept as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "author",
        )

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType,
            emptySet(),
            "lastOpenedAtEpochMs",
        )

    /**
     * Used for both non-null timestamps; a JSON null for either is rejected in fromJson instead of
     * falling back to 0.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.javaPrimitiveType!!,
            emptySet(),
            "lastSyncedAtEpochMs",
        )

    /**
     * Caches the reflective constructor lookup; Volatile makes a stored value visible to other
     * threads, and a race at most repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<GoogleBooksBook>? = null

    override fun fromJson(reader: JsonReader): GoogleBooksBook {
        var id: String? = null
        var volumeId: String? = null
        var title: String? = null
        var author: String? = null
        var coverUrl: String? = null
        var readerUrl: String? = null
        var progressLabel: String? = null
        var lastReaderUrl: String? = null
        var lastOpenedAt: Long? = null
        // The 0L here is never used: a missing timestamp keeps its mask bit set, so the defaults
        // constructor substitutes the declared default, and the fast path only runs after both
        // were read.
        var lastSynced: Long? = 0L
        var added: Long? = 0L
        // A cleared bit n means constructor parameter n was read; set bits fall back to the default value.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A duplicate key overwrites the earlier value; a JSON null for a required string
                // throws instead of storing null.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> volumeId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("volumeId", "volumeId", reader)
                2 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                3 -> {
                    author = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 3).inv()
                }
                4 -> {
                    coverUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 4).inv()
                }
                5 -> readerUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("readerUrl", "readerUrl", reader)
                6 -> {
                    progressLabel = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 6).inv()
                }
                7 -> {
                    lastReaderUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 7).inv()
                }
                8 -> {
                    lastOpenedAt = nullableLongAdapter.fromJson(reader)
                    mask = mask and (1 shl 8).inv()
                }
                9 -> {
                    lastSynced = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastSyncedAtEpochMs", "lastSyncedAtEpochMs", reader)
                    mask = mask and (1 shl 9).inv()
                }
                10 -> {
                    added = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("addedAtEpochMs", "addedAtEpochMs", reader)
                    mask = mask and (1 shl 10).inv()
                }
                -1 -> {
                    // Unknown names give -1 from selectName and are dropped together with their
                    // value, so extra JSON fields are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // All optional properties were present: no defaults are needed.
        if (mask == -2009) {
            // -2009 is -1 with bits 3, 4, 6, 7, 8, 9 and 10 cleared (8+16+64+128+256+512+1024 =
            // 2008); required properties have no mask bits, so they still need the null checks
            // below.
            return GoogleBooksBook(
                id ?: throw Util.missingProperty("id", "id", reader),
                volumeId ?: throw Util.missingProperty("volumeId", "volumeId", reader),
                title ?: throw Util.missingProperty("title", "title", reader),
                author,
                coverUrl,
                readerUrl ?: throw Util.missingProperty("readerUrl", "readerUrl", reader),
                progressLabel,
                lastReaderUrl,
                lastOpenedAt,
                lastSynced!!,
                added!!,
            )
        }

        // Looks up the synthetic constructor Kotlin emits for default arguments: the eleven
        // property types followed by the Int mask and a marker parameter.
        val localConstructor: Constructor<GoogleBooksBook> =
            constructorRef
                ?: GoogleBooksBook::class.java
                    .getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Long::class.javaObjectType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { constructorRef = it }

        // Example: JSON with only id, volumeId, title and readerUrl leaves mask at -1, so all
        // seven optional properties take their defaults (null or 0); the trailing null fills the
        // marker slot.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            volumeId ?: throw Util.missingProperty("volumeId", "volumeId", reader),
            title ?: throw Util.missingProperty("title", "title", reader),
            author,
            coverUrl,
            readerUrl ?: throw Util.missingProperty("readerUrl", "readerUrl", reader),
            progressLabel,
            lastReaderUrl,
            lastOpenedAt,
            lastSynced,
            added,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: GoogleBooksBook?) {
        // Writes the properties in constructor order, sending nullable ones through the nullable
        // adapters; a null book is rejected rather than written as JSON null.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("volumeId")
        stringAdapter.toJson(writer, value.volumeId)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("author")
        nullableStringAdapter.toJson(writer, value.author)
        writer.name("coverUrl")
        nullableStringAdapter.toJson(writer, value.coverUrl)
        writer.name("readerUrl")
        stringAdapter.toJson(writer, value.readerUrl)
        writer.name("progressLabel")
        nullableStringAdapter.toJson(writer, value.progressLabel)
        writer.name("lastReaderUrl")
        nullableStringAdapter.toJson(writer, value.lastReaderUrl)
        writer.name("lastOpenedAtEpochMs")
        nullableLongAdapter.toJson(writer, value.lastOpenedAtEpochMs)
        writer.name("lastSyncedAtEpochMs")
        longAdapter.toJson(writer, value.lastSyncedAtEpochMs)
        writer.name("addedAtEpochMs")
        longAdapter.toJson(writer, value.addedAtEpochMs)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(GoogleBooksBook)"
}
