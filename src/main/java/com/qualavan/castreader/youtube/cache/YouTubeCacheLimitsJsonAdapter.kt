/*
 * Converts YouTubeCacheLimits to and from a JSON object with the keys maxVideoCount and maxBytes.
 * fromJson accepts the keys in any order and skips unknown ones. It throws unexpectedNull on an
 * explicit null and, once the object is closed, throws missingProperty for an absent key, because
 * both properties are required. toJson writes both keys.
 */
package com.qualavan.castreader.youtube.cache

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class YouTubeCacheLimitsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<YouTubeCacheLimits>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "maxVideoCount",
            "maxBytes",
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaPrimitiveType!!,
            emptySet(),
            "maxVideoCount",
        )

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.javaPrimitiveType!!,
            emptySet(),
            "maxBytes",
        )

    /**
     * The result is never null: every path either builds the object or throws.
     */
    override fun fromJson(reader: JsonReader): YouTubeCacheLimits {
        var maxVideoCount: Int? = null
        var maxBytes: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here, at the value itself; an absent key fails only
                // after endObject below.
                0 ->
                    maxVideoCount =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "maxVideoCount",
                                "maxVideoCount",
                                reader,
                            )
                1 ->
                    maxBytes =
                        longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "maxBytes",
                                "maxBytes",
                                reader,
                            )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Neither property has a default, so there is no mask or reflective constructor path here;
        // the elvis throws report the first key still null, with maxVideoCount checked first.
        return YouTubeCacheLimits(
            maxVideoCount = maxVideoCount ?: throw Util.missingProperty("maxVideoCount", "maxVideoCount", reader),
            maxBytes = maxBytes ?: throw Util.missingProperty("maxBytes", "maxBytes", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: YouTubeCacheLimits?,
    ) {
        // A null value throws instead of writing JSON null; wrap the adapter with nullSafe() to
        // allow nulls.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("maxVideoCount")
        intAdapter.toJson(writer, value.maxVideoCount)
        writer.name("maxBytes")
        longAdapter.toJson(writer, value.maxBytes)
        writer.endObject()
    }

    /**
     * Capacity 40 = 21 for GeneratedJsonAdapter( + 18 for YouTubeCacheLimits + 1 for the closing
     * parenthesis.
     */
    override fun toString(): String =
        buildString(40) {
            append("GeneratedJsonAdapter(").append("YouTubeCacheLimits").append(')')
        }
}
