/*
 * Converts between a QrWordTs and a JSON object with a string "word" and the numbers "start" and
 * "end". fromJson takes the names in any order, skips unknown ones, and throws if any of the three
 * is missing or null. toJson writes all three in a fixed order. start and end are not compared, so
 * any pair of values is accepted.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION", "UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN", "REDUNDANT_PROJECTION")
public class QrWordTsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<QrWordTs>() {
    private val options: JsonReader.Options = JsonReader.Options.of("word", "start", "end")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "word")

    /**
     * Serves both start and end; "start" is only the first field's name.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.java,
        emptySet(), "start")

    /**
     * Capacity 30 is the label's exact length: 21 + 8 + 1.
     */
    public override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("QrWordTs").append(')') }

    public override fun fromJson(reader: JsonReader): QrWordTs {
        var word: String? = null
        var start: Double? = null
        var end: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An empty string is accepted as a word; only null and absence are rejected.
                0 -> word = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("word", "word", reader)
                1 -> start = doubleAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("start", "start", reader)
                2 -> end = doubleAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("end", "end", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing numbers do not default to zero: {"word":"a","start":0.5} throws for "end".
        return QrWordTs(
            word = word ?: throw Util.missingProperty("word", "word", reader),
            start = start ?: throw Util.missingProperty("start", "start", reader),
            end = end ?: throw Util.missingProperty("end", "end", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: QrWordTs?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("word")
        stringAdapter.toJson(writer, value_.word)
        writer.name("start")
        // Moshi's writer rejects NaN and infinite doubles unless it is lenient, so such a start or
        // end makes toJson throw.
        doubleAdapter.toJson(writer, value_.start)
        writer.name("end")
        doubleAdapter.toJson(writer, value_.end)
        writer.endObject()
    }
}
