/*
 * Converts between a ScrapedKindleBook and a JSON object with seven fields, each of which may be
 * absent and then takes the data class's default. id, title and readerURL must be strings when
 * present, while asin, author, coverURL and progressLabel also accept null. fromJson tracks the
 * fields it saw as cleared bits in mask0. It calls the constructor directly when all seven were
 * seen, and otherwise calls the default-argument constructor, found by reflection and cached in
 * constructorRef. toJson writes every field in a fixed order.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN", "REDUNDANT_PROJECTION")
public class ScrapedKindleBookJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ScrapedKindleBook>() {
    /**
     * Index i in this list is bit i of mask0 and branch i of the when in fromJson, so the three
     * must stay in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "asin", "title", "author",
        "coverURL", "readerURL", "progressLabel")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "asin")

    @Volatile
    private var constructorRef: Constructor<ScrapedKindleBook>? = null

    /**
     * Capacity 39 is the label's exact length: 21 + 17 + 1.
     */
    public override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("ScrapedKindleBook").append(')') }

    public override fun fromJson(reader: JsonReader): ScrapedKindleBook {
        var id: String? = null
        var asin: String? = null
        var title: String? = null
        var author: String? = null
        var coverURL: String? = null
        var readerURL: String? = null
        var progressLabel: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // {"id":null} throws here instead of falling back to the empty default.
                    id = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // A JSON null clears the bit too, so asin is null because of the JSON, which
                    // matches its default.
                    asin = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    title = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("title", "title", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    author = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    coverURL = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    readerURL = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("readerURL", "readerURL", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    progressLabel = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffff80 has bits 0 to 6 cleared, one for each of the seven fields.
        if (mask0 == 0xffffff80.toInt()) {
            // All parameters with default values are present, invoke the constructor directly.
            return ScrapedKindleBook(
                id = id as String,
                asin = asin,
                title = title as String,
                author = author,
                coverURL = coverURL,
                readerURL = readerURL as String,
                progressLabel = progressLabel
            )
        }
        val localConstructor: Constructor<ScrapedKindleBook> = this.constructorRef ?:
                ScrapedKindleBook::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Set bits select defaults. For {"title":"Dune","readerURL":"u"}, bits 2 and 5 are cleared
        // and mask0 is 0xffffffdb, so id becomes "" and the four nullable fields become null. An
        // object missing title parses with title "", which toKindleBook later rejects by returning
        // null.
        return localConstructor.newInstance(
                id,
                asin,
                title,
                author,
                coverURL,
                readerURL,
                progressLabel,
                mask0,
                null)
    }

    public override fun toJson(writer: JsonWriter, value_: ScrapedKindleBook?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("asin")
        nullableStringAdapter.toJson(writer, value_.asin)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("author")
        nullableStringAdapter.toJson(writer, value_.author)
        writer.name("coverURL")
        nullableStringAdapter.toJson(writer, value_.coverURL)
        writer.name("readerURL")
        stringAdapter.toJson(writer, value_.readerURL)
        writer.name("progressLabel")
        // Whether null values appear in the output depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.progressLabel)
        writer.endObject()
    }
}
