/*
 * Reads and writes QrFastParaIn as a JSON object with a single required text key, and skips other
 * keys on read.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class QrFastParaInJsonAdapter(moshi: Moshi) : JsonAdapter<QrFastParaIn>() {
    private val options: JsonReader.Options = JsonReader.Options.of("text")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "text")

    override fun fromJson(reader: JsonReader): QrFastParaIn {
        var text: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated text key overwrites the earlier value, so the last one wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    text = stringAdapter.fromJson(reader)
                    // An explicit null for text fails here with unexpectedNull, while an absent
                    // key is only detected after endObject and is reported by missingProperty.
                    if (text == null) {
                        throw Util.unexpectedNull("text", "text", reader)
                    }
                }
            }
        }
        reader.endObject()
        return QrFastParaIn(
            text = text ?: throw Util.missingProperty("text", "text", reader)
        )
    }

    /**
     * Throws on a null value rather than writing JSON null; callers who need null support wrap the
     * adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: QrFastParaIn?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(QrFastParaIn)"
}
