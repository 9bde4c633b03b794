/*
 * Converts JSON objects to and from YouTubeCropRect, whose four int fields x, y, width and height
 * are all required. fromJson collects values in any key order, skips unknown keys and rejects an
 * explicit null at once. After the object closes, it reports the first absent field in the order
 * x, y, width, height. With no defaults to track, it calls the constructor directly; toJson writes
 * the four fields back in that same order.
 */
package com.qualavan.castreader.youtube.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class YouTubeCropRectJsonAdapter(moshi: Moshi) : JsonAdapter<YouTubeCropRect>() {
    private val options: JsonReader.Options = JsonReader.Options.of("x", "y", "width", "height")

    /**
     * One Int adapter serves all four fields.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!, emptySet(),
        "x"
    )

    public override fun fromJson(reader: JsonReader): YouTubeCropRect {
        // Null marks a field not yet seen, which is how the missing-property checks below tell an
        // absent field from a zero.
        var x: Int? = null
        var y: Int? = null
        var width: Int? = null
        var height: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A repeated key overwrites the earlier value, so the last occurrence wins.
                0 -> x = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x", reader)
                1 -> y = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y", reader)
                2 -> width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "width", "width",
                    reader
                )

                3 -> height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "height", "height",
                    reader
                )
            }
        }
        reader.endObject()
        if (x == null) {
            throw Util.missingProperty("x", "x", reader)
        }
        if (y == null) {
            throw Util.missingProperty("y", "y", reader)
        }
        if (width == null) {
            throw Util.missingProperty("width", "width", reader)
        }
        if (height == null) {
            throw Util.missingProperty("height", "height", reader)
        }
        return YouTubeCropRect(x, y, width, height)
    }

    public override fun toJson(writer: JsonWriter, value: YouTubeCropRect?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("x")
        intAdapter.toJson(writer, value.x)
        writer.name("y")
        intAdapter.toJson(writer, value.y)
        writer.name("width")
        intAdapter.toJson(writer, value.width)
        writer.name("height")
        intAdapter.toJson(writer, value.height)
        writer.endObject()
    }

    public override fun toString(): String {
        // Capacity 37 equals the length of the label appended.
        val builder: StringBuilder = StringBuilder(37)
        return builder.append("GeneratedJsonAdapter(YouTubeCropRect)").toString()
    }
}
