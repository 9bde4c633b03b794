/*
 * Converts SearchResponse to and from JSON with keys success and data. fromJson reads them in any
 * order, skips other keys, and notes in a mask which ones appeared. It calls the constructor
 * directly when both appeared. Otherwise it calls the defaults constructor found by reflection and
 * cached in constructorRef. toJson writes both keys.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class SearchResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SearchResponse>() {
    /**
     * Index 0 is success and index 1 is data, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success", "data")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType,
        emptySet(),
        "success",
    )

    private val nullableBookListDataAdapter: JsonAdapter<BookListData?> = moshi.adapter(
        BookListData::class.java,
        emptySet(),
        "data",
    )

    /**
     * Looked up on first need and reused; volatile for visibility across threads.
     */
    @Volatile
    private var constructorRef: Constructor<SearchResponse>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(SearchResponse)"
    }

    override fun fromJson(reader: JsonReader): SearchResponse? {
        var success: Boolean = false
        var data: BookListData? = null
        // Bit 1 tracks success and bit 2 tracks data; a set bit means the key was not seen.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for success throws because the field is a primitive boolean.
                    success = booleanAdapter.fromJson(reader) ?: throw
                        unexpectedNull("success", "success", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    data = nullableBookListDataAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc has bits 1 and 2 cleared, so both keys were read. A response with only
        // success yields 0xfffffffd and goes through the defaults constructor, leaving data null.
        if (mask == 0xfffffffc.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return SearchResponse(
                success = success,
                data = data
            )
        } else {
            return reader.run {
                val localConstructor: Constructor<SearchResponse> =
                    this@SearchResponseJsonAdapter.constructorRef ?:
                        SearchResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                        BookListData::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this@SearchResponseJsonAdapter.constructorRef = it }
                // Arguments follow the lookup signature: both fields, the mask, then null for the
                // marker.
                localConstructor.newInstance(
                    success,
                    data,
                    mask,
                    null
                )
            }
        }
    }

    /**
     * Writing a null response throws unless the adapter is wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: SearchResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("data")
        nullableBookListDataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
