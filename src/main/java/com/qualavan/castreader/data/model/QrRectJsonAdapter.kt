/*
 * Converts between a QrRect and a JSON object holding the integers "x", "y", "w" and "h". fromJson
 * accepts the names in any order, skips unknown ones, and throws if any of the four is missing or
 * null. toJson writes all four in a fixed order. The name table and the single int adapter are
 * built once and reused by every call.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION", "UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN", "REDUNDANT_PROJECTION")
public class QrRectJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<QrRect>() {
    /**
     * selectName returns a name's index in this list, and the when branches in fromJson rely on
     * that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("x", "y", "w", "h")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
        emptySet(), "x")

    /**
     * Capacity 28 is the label's exact length: 21 + 6 + 1.
     */
    public override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("QrRect").append(')') }

    public override fun fromJson(reader: JsonReader): QrRect {
        var x: Int? = null
        var y: Int? = null
        var w: Int? = null
        var h: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, so {"x":1,"x":2} gives x = 2.
                0 -> x = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x", reader)
                1 -> y = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y", reader)
                2 -> w = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("w", "w", reader)
                3 -> h = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("h", "h", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A field that was never set is still null here, so {"x":1,"y":2,"w":3} throws for "h"
        // instead of using zero.
        return QrRect(
            x = x ?: throw Util.missingProperty("x", "x", reader),
            y = y ?: throw Util.missingProperty("y", "y", reader),
            w = w ?: throw Util.missingProperty("w", "w", reader),
            h = h ?: throw Util.missingProperty("h", "h", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: QrRect?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("x")
        intAdapter.toJson(writer, value_.x)
        writer.name("y")
        intAdapter.toJson(writer, value_.y)
        writer.name("w")
        intAdapter.toJson(writer, value_.w)
        writer.name("h")
        intAdapter.toJson(writer, value_.h)
        writer.endObject()
    }
}
