/*
 * Reads and writes SearchBookMetadata as a JSON object with four optional string keys, and one
 * nullable String adapter handles all of them. fromJson clears one mask bit for each key it finds.
 * It then uses the plain constructor when all four keys appeared, and otherwise the defaults
 * constructor found by reflection and cached in constructorRef. toJson always writes the four keys
 * in the same order.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SearchBookMetadataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SearchBookMetadata>() {
    /**
     * Indexes 0 to 3 from selectName match bits 0 to 3 of the mask and the order of the
     * constructor parameters.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "author",
            "rating", "description")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "title")

    @Volatile
    private var constructorRef: Constructor<SearchBookMetadata>? = null

    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("SearchBookMetadata").append(')') }

    override fun fromJson(reader: JsonReader): SearchBookMetadata? {
        var title: String? = null
        var author: String? = null
        var rating: String? = null
        var description: String? = null
        reader.beginObject()
        // Each present property clears its bit; untouched bits select the default value
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values are skipped instead of failing the read.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    // A JSON null here still clears the bit and stores null, which is the same as
                    // the default.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    author = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    rating = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // All four keys present gives 0xfffffff0. If only title and rating arrive, the mask is
        // 0xfffffffa, so bits 1 and 3 stay set and author and description take their null
        // defaults.
        if (mask == 0xfffffff0.toInt()) {
            return SearchBookMetadata(
                title = title,
                author = author,
                rating = rating,
                description = description
            )
        } else {
            // The parameters are the four strings, the Int mask and the marker type, which
            // receives null; the first lookup is stored for later calls.
            val localConstructor = constructorRef ?:
                    SearchBookMetadata::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            return localConstructor.newInstance(
                title,
                author,
                rating,
                description,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SearchBookMetadata?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)

        writer.name("author")
        nullableStringAdapter.toJson(writer, value_.author)

        // Null values are still named here, and the writer's serializeNulls setting decides
        // whether they appear.
        writer.name("rating")
        nullableStringAdapter.toJson(writer, value_.rating)

        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)

        writer.endObject()
    }
}
