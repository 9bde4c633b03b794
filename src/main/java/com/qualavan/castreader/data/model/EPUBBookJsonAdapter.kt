/*
 * Converts EPUBBook to and from JSON with Moshi's streaming API. fromJson matches each key against
 * a fixed option table and records in a bit mask which optional properties appeared. If all
 * appeared it calls the primary constructor; otherwise it calls a cached, reflectively found
 * synthetic constructor that fills absent ones with their declared defaults. toJson writes all
 * eight keys in a fixed order.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST")
class EPUBBookJsonAdapter(moshi: Moshi) : JsonAdapter<EPUBBook>() {

    /**
     * Positions here are the indices selectName returns, and the when branches in fromJson depend
     * on them; unknown names give -1 and are skipped with their values.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "title", "authors", "cover", "md_url", "word_count", "chapter_count", "language"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")
    private val nullableListOfStringAdapter = moshi.adapter<List<String>?>(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "authors"
    ) as JsonAdapter<List<String>?>
    /**
     * Boxed Integer, so JSON null reads as null; shared by word_count and chapter_count.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "wordCount")

    @Volatile
    private var constructorRef: Constructor<EPUBBook>? = null

    override fun toString(): String = "GeneratedJsonAdapter(EPUBBook)"

    override fun fromJson(reader: JsonReader): EPUBBook {
        reader.beginObject()
        var id: String? = null
        var title: String? = null
        var authors: List<String>? = null
        var cover: String? = null
        var mdUrl: String? = null
        var wordCount: Int? = null
        var chapterCount: Int? = null
        var language: String? = null
        // All bits start set; reading title through language clears bits 1 to 7, and any bit still
        // set tells the synthetic constructor to use that parameter's default.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // id has no default: a JSON null throws here, and an absent key throws
                // missingProperty at construction.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> { title = nullableStringAdapter.fromJson(reader); mask = mask and 2.inv() }
                2 -> { authors = nullableListOfStringAdapter.fromJson(reader); mask = mask and 4.inv() }
                3 -> { cover = nullableStringAdapter.fromJson(reader); mask = mask and 8.inv() }
                4 -> { mdUrl = nullableStringAdapter.fromJson(reader); mask = mask and 16.inv() }
                5 -> { wordCount = nullableIntAdapter.fromJson(reader); mask = mask and 32.inv() }
                6 -> { chapterCount = nullableIntAdapter.fromJson(reader); mask = mask and 64.inv() }
                7 -> { language = nullableStringAdapter.fromJson(reader); mask = mask and 128.inv() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // Every optional property was read, so no defaults are needed
        if (mask == -255) {
            // All seven optional keys read gives -1 minus 254 = -255.
            return EPUBBook(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title,
                authors = authors,
                cover = cover,
                mdUrl = mdUrl,
                wordCount = wordCount,
                chapterCount = chapterCount,
                language = language
            )
        }
        // Eight properties, then the int mask and the DefaultConstructorMarker that Kotlin appends
        // for default arguments.
        val ctor = constructorRef ?: EPUBBook::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, List::class.java, String::class.java,
            String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // Example: with only id and title present, mask = -3, so authors through language take
        // their defaults; the marker is passed as null.
        return ctor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            title, authors, cover, mdUrl, wordCount, chapterCount, language, mask, null
        )
    }

    override fun toJson(writer: JsonWriter, value: EPUBBook?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Null values still go through the adapters; whether those keys appear depends on the
        // writer's serializeNulls setting.
        writer.name("id"); stringAdapter.toJson(writer, value.id)
        writer.name("title"); nullableStringAdapter.toJson(writer, value.title)
        writer.name("authors"); nullableListOfStringAdapter.toJson(writer, value.authors)
        writer.name("cover"); nullableStringAdapter.toJson(writer, value.cover)
        writer.name("md_url"); nullableStringAdapter.toJson(writer, value.mdUrl)
        writer.name("word_count"); nullableIntAdapter.toJson(writer, value.wordCount)
        writer.name("chapter_count"); nullableIntAdapter.toJson(writer, value.chapterCount)
        writer.name("language"); nullableStringAdapter.toJson(writer, value.language)
        writer.endObject()
    }
}
