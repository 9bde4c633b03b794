/*
 * Maps CollectionBooksResponse to and from a JSON object with the keys success and data,
 * delegating the data value to the CollectionBooksData adapter. fromJson skips unknown keys and
 * notes each known key it sees in a bit mask. It then builds the result either through the primary
 * constructor or through a cached, reflectively found defaults constructor that fills in whatever
 * was absent. toJson writes both keys in a fixed order.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CollectionBooksResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CollectionBooksResponse>() {
    /**
     * Index 0 is success and index 1 is data, which matches both the branch numbers and the mask
     * bits below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success", "data")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "success")
    private val collectionBooksDataAdapter: JsonAdapter<CollectionBooksData?> =
        moshi.adapter(CollectionBooksData::class.java, emptySet(), "data")
    /**
     * Set on the first object that lacks a key; concurrent first calls may look it up twice but
     * store equal values.
     */
    @Volatile
    private var constructorRef: Constructor<CollectionBooksResponse>? = null

    override fun toString(): String = buildString(45) { append("GeneratedJsonAdapter(").append("CollectionBooksResponse").append(')') }

    override fun fromJson(reader: JsonReader): CollectionBooksResponse {
        var success: Boolean? = false
        var data: CollectionBooksData? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for success throws even though the property has a default; only
                    // an absent key uses that default.
                    success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
                            "success", reader)
                    // Clears bit 0; a duplicated key clears it again and keeps the later value.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    data = collectionBooksDataAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means bits 0 and 1 are both cleared; for {"data":{}} mask0 is 0xfffffffd, so
        // success falls back to false.
        return if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are present.
            // Arguments cannot be null because they are not marked as nullable in the source,
            // or a `NullPointerException` has been thrown above.
            @Suppress("UNCHECKED_CAST")
            CollectionBooksResponse(
                success = success as Boolean,
                data = data
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CollectionBooksResponse> = this.constructorRef ?:
                CollectionBooksResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                CollectionBooksData::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The value passed for success is ignored when bit 0 is still set, and the trailing
            // null fills the marker parameter.
            localConstructor.newInstance(
                success,
                data,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CollectionBooksResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("data")
        // Depending on the writer's serializeNulls setting, a null data is either written as
        // "data": null or left out.
        collectionBooksDataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
