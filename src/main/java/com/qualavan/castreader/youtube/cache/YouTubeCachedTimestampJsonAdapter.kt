/*
 * Converts a YouTubeCachedTimestamp to and from a JSON object with the string field word and the
 * numeric fields startTime and endTime. It uses Moshi's JsonReader and JsonWriter. The constructor
 * gets one String adapter and one primitive double adapter from the given Moshi, and both
 * directions reuse them. fromJson collects the fields in any order into local nullables and builds
 * the object only after the closing brace. toJson always writes the three names in a fixed order.
 */
package com.qualavan.castreader.youtube.cache

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class YouTubeCachedTimestampJsonAdapter(moshi: Moshi) : JsonAdapter<YouTubeCachedTimestamp>() {
    /**
     * Each name's position in this list is the index selectName returns, so the list must stay in
     * step with the when branches in fromJson.
     */
    val options: JsonReader.Options = JsonReader.Options.of("word", "startTime", "endTime")
    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "word")
    val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType!!, emptySet(), "startTime")

    public override fun fromJson(reader: JsonReader): YouTubeCachedTimestamp {
        reader.beginObject()

        var word: String? = null
        var startTime: Double? = null
        var endTime: Double? = null

        while (reader.hasNext()) {
            // An unknown name gives -1 and is skipped along with its value. A repeated key
            // overwrites the earlier value, and an explicit JSON null for any field throws instead
            // of being stored.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> word =
                    this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("word", "word", reader)

                1 -> startTime =
                    this.doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTime", "startTime", reader)

                2 -> endTime =
                    this.doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endTime", "endTime", reader)
            }
        }

        reader.endObject()
        return YouTubeCachedTimestamp(
            word = word ?: throw Util.missingProperty("word", "word", reader),
            startTime = startTime ?: throw Util.missingProperty("startTime", "startTime", reader),
            endTime = endTime ?: throw Util.missingProperty("endTime", "endTime", reader),
        )
    }

    public override fun toJson(writer: JsonWriter, value: YouTubeCachedTimestamp?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("word")
        this.stringAdapter.toJson(writer, value.word)
        writer.name("startTime")
        this.doubleAdapter.toJson(writer, value.startTime)
        writer.name("endTime")
        this.doubleAdapter.toJson(writer, value.endTime)
        writer.endObject()
    }

    override fun toString(): String = buildString(44) { append("GeneratedJsonAdapter(").append("YouTubeCachedTimestamp").append(')') }
}
