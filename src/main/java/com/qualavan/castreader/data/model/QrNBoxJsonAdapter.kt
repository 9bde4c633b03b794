/*
 * Reads and writes QrNBox as a JSON object of four required numbers, x, y, w and h, using one
 * Double adapter for all of them. Unknown keys are skipped. A key given as null fails at once, and
 * a key left out fails after the object closes.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class QrNBoxJsonAdapter(moshi: Moshi) : JsonAdapter<QrNBox>() {
    private val options: JsonReader.Options = JsonReader.Options.of("x", "y", "w", "h")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
        emptySet(), "x")

    override fun fromJson(reader: JsonReader): QrNBox {
        // Boxed Doubles start as null, so a missing key can be told apart from a real 0.0.
        var x: Double? = null
        var y: Double? = null
        var w: Double? = null
        var h: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Repeated keys overwrite, so the last occurrence of each coordinate is kept.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    x = doubleAdapter.fromJson(reader)
                    if (x == null) {
                        throw Util.unexpectedNull("x", "x", reader)
                    }
                }
                1 -> {
                    y = doubleAdapter.fromJson(reader)
                    if (y == null) {
                        throw Util.unexpectedNull("y", "y", reader)
                    }
                }
                2 -> {
                    w = doubleAdapter.fromJson(reader)
                    if (w == null) {
                        throw Util.unexpectedNull("w", "w", reader)
                    }
                }
                3 -> {
                    h = doubleAdapter.fromJson(reader)
                    if (h == null) {
                        throw Util.unexpectedNull("h", "h", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Missing keys are checked in the order x, y, w, h, so with both y and h absent the error
        // names y.
        return QrNBox(
            x = x ?: throw Util.missingProperty("x", "x", reader),
            y = y ?: throw Util.missingProperty("y", "y", reader),
            w = w ?: throw Util.missingProperty("w", "w", reader),
            h = h ?: throw Util.missingProperty("h", "h", reader)
        )
    }

    /**
     * Writes the four keys in a fixed order; a null value throws rather than producing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: QrNBox?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("x")
        doubleAdapter.toJson(writer, value_.x)
        writer.name("y")
        doubleAdapter.toJson(writer, value_.y)
        writer.name("w")
        doubleAdapter.toJson(writer, value_.w)
        writer.name("h")
        doubleAdapter.toJson(writer, value_.h)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(QrNBox)"
}
