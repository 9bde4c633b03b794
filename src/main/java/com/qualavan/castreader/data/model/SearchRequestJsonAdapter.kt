/*
 * Converts SearchRequest to and from a JSON object with keys text, page_size and page_number.
 * fromJson reads keys in any order and records in a bit mask which defaulted fields appeared. It
 * then builds the object with the normal constructor, or with the Kotlin defaults constructor
 * (found by reflection and cached) when a page field is absent. toJson writes all three keys in a
 * fixed order.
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

class SearchRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SearchRequest>() {
    /**
     * Positions here must match the when branches in fromJson: 0 text, 1 page_size, 2 page_number.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("text", "page_size", "page_number")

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
     * Filled on first use; volatile so other threads see it, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SearchRequest>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(SearchRequest)"
    }

    override fun fromJson(reader: JsonReader): SearchRequest? {
        var text: String? = null
        var pageSize: Int = 30
        var pageNumber: Int = 0
        // All bits start set, and reading a page field clears its bit (2 for pageSize, 4 for
        // pageNumber), so a set bit marks a field absent from the JSON.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for text throws rather than being stored, because text is non-null;
                // a repeated key overwrites the earlier value.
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
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This is -1 with bits 2 and 4 cleared, so both page fields were sent. With only page_size
        // sent, the mask is 0xfffffffd and the else branch runs.
        if (mask == 0xfffffff9.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return SearchRequest(
                text = text ?: throw missingProperty("text", "text", reader),
                pageSize = pageSize,
                pageNumber = pageNumber
            )
        } else {
            return reader.run {
                val localConstructor: Constructor<SearchRequest> = this@SearchRequestJsonAdapter.constructorRef ?:
                        SearchRequest::class.java.getDeclaredConstructor(String::class.java,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this@SearchRequestJsonAdapter.constructorRef = it }
                // Set bits in mask make the defaults constructor use the declared default for
                // those parameters, and the trailing null fills its marker slot; a missing text
                // still throws first.
                localConstructor.newInstance(
                    text ?: throw missingProperty("text", "text", reader),
                    pageSize,
                    pageNumber,
                    mask,
                    null
                )
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: SearchRequest?) {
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
        writer.endObject()
    }
}
