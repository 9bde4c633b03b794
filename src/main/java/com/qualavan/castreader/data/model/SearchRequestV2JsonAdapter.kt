/*
 * Converts SearchRequestV2 to and from JSON with six keys. fromJson reads keys in any order, skips
 * unknown ones, and clears one mask bit per defaulted field it sees. When all five defaulted
 * fields were present, it calls the constructor directly. Otherwise it calls the reflective
 * defaults constructor, cached in constructorRef, passing the mask. toJson writes every key,
 * nullable ones included, in a fixed order.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class SearchRequestV2JsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SearchRequestV2>() {
    /**
     * Indexes map to the when branches in fromJson, 0 through 5; the order must stay in step with
     * them.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("text", "page_size", "page_number", "language", "genre",
        "min_rating")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "text",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(),
        "pageSize",
    )

    /**
     * Used for both language and genre, which accept a JSON null as a value.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "language",
    )

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(
        Double::class.javaObjectType,
        emptySet(),
        "minRating",
    )

    /**
     * Cached defaults constructor; volatile so a lookup done on one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<SearchRequestV2>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(SearchRequestV2)"
    }

    override fun fromJson(reader: JsonReader): SearchRequestV2? {
        var text: String? = null
        var pageSize: Int = 30
        var pageNumber: Int = 0
        var language: String? = null
        var genre: String? = null
        var minRating: Double? = null
        // Bits 2, 4, 8, 16 and 32 stand for pageSize, pageNumber, language, genre and minRating;
        // each is cleared when its key is read.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> text = stringAdapter.fromJson(reader) ?: throw unexpectedNull("text", "text",
                    reader)
                1 -> {
                    pageSize = intAdapter.fromJson(reader) ?: throw unexpectedNull("pageSize",
                        "page_size", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    pageNumber = intAdapter.fromJson(reader) ?: throw
                        unexpectedNull("pageNumber", "page_number", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    // An explicit JSON null is stored and still clears the bit, so it counts as
                    // present, which gives the same result as the null default.
                    language = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    genre = nullableStringAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    minRating = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffc1 is -1 with bits 2 through 32 cleared (0x3e), so all five defaulted fields
        // appeared. If, for example, only text and min_rating arrive, the mask is 0xffffffdf, not
        // equal, and the defaults path is taken.
        if (mask == 0xffffffc1.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return SearchRequestV2(
                text = text ?: throw missingProperty("text", "text", reader),
                pageSize = pageSize,
                pageNumber = pageNumber,
                language = language,
                genre = genre,
                minRating = minRating
            )
        } else {
            return reader.run {
                val localConstructor: Constructor<SearchRequestV2> =
                    this@SearchRequestV2JsonAdapter.constructorRef ?:
                        SearchRequestV2::class.java.getDeclaredConstructor(String::class.java,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        String::class.java, String::class.java, Double::class.javaObjectType,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                            this@SearchRequestV2JsonAdapter.constructorRef = it }
                // The argument order matches the constructor lookup above: six fields, then the
                // mask, then null for the marker. Parameters whose bits are still set receive
                // their declared defaults instead of the passed locals.
                localConstructor.newInstance(
                    text ?: throw missingProperty("text", "text", reader),
                    pageSize,
                    pageNumber,
                    language,
                    genre,
                    minRating,
                    mask,
                    null
                )
            }
        }
    }

    /**
     * A null value throws; nullable values need the adapter wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: SearchRequestV2?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("page_size")
        intAdapter.toJson(writer, value_.pageSize)
        writer.name("page_number")
        intAdapter.toJson(writer, value_.pageNumber)
        // Whether null language, genre or min_rating appear in the output follows the writer's
        // serializeNulls setting.
        writer.name("language")
        nullableStringAdapter.toJson(writer, value_.language)
        writer.name("genre")
        nullableStringAdapter.toJson(writer, value_.genre)
        writer.name("min_rating")
        nullableDoubleAdapter.toJson(writer, value_.minRating)
        writer.endObject()
    }
}
