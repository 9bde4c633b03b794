/*
 * Converts SearchResponseV2 to and from JSON with Moshi. fromJson matches each key by its index in
 * options and passes the value to a delegate adapter for its type. It records in a bit mask which
 * properties were seen, and that mask chooses between the plain constructor and a constructor
 * found by reflection that fills Kotlin defaults for absent properties. toJson writes both keys in
 * a fixed order.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class SearchResponseV2JsonAdapter(moshi: Moshi) : JsonAdapter<SearchResponseV2>() {

    private val options: JsonReader.Options = JsonReader.Options.of("success", "data")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "success")
    private val nullableSearchDataV2Adapter: JsonAdapter<SearchDataV2?> = moshi.adapter(SearchDataV2::class.java, emptySet(), "data")

    /**
     * The defaults constructor is looked up on first need and cached; concurrent first calls may
     * each look it up, and one write wins.
     */
    @Volatile
    private var constructorRef: Constructor<SearchResponseV2>? = null

    override fun toString(): String = "GeneratedJsonAdapter(SearchResponseV2)"

    override fun fromJson(reader: JsonReader): SearchResponseV2 {
        reader.beginObject()

        var success: Boolean? = false
        var data: SearchDataV2? = null
        // All bits set means every property is still missing; bit 0 stands for success and bit 1
        // for data.
        var mask: Int = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
                0 -> {
                    // A JSON null for success throws here rather than falling back to the default.
                    success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success", "success", reader)
                    mask = mask and -2
                    continue
                }
                1 -> {
                    data = nullableSearchDataV2Adapter.fromJson(reader)
                    mask = mask and -3
                    continue
                }
                else -> continue
            }
        }
        reader.endObject()

        // Every property present: call the primary constructor, otherwise the defaults constructor
        return if (mask == -4) {
            SearchResponseV2(success!!, data)
        } else {
            // At least one bit is still set here. For example, JSON with only data gives mask -1
            // and -3 = -3, so bit 0 tells the constructor to use success's default of false, and
            // the false placeholder in success is ignored.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<SearchResponseV2> = constructorRef
                ?: SearchResponseV2::class.java.getDeclaredConstructor(*arrayOf(Boolean::class.java, SearchDataV2::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)).also { constructorRef = it }

            // The trailing null fills the marker parameter that selects the synthetic defaults
            // constructor.
            localConstructor.newInstance(success, data, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: SearchResponseV2?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("data")
        nullableSearchDataV2Adapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
