/*
 * Reads and writes QrParagraph as a JSON object with required id, text and rect keys. The two
 * strings share one adapter, and rect is handed to whatever adapter Moshi supplies for QrRect,
 * which parses the nested object. Unknown keys are skipped. Explicit nulls fail inside the loop,
 * and missing keys fail after endObject.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class QrParagraphJsonAdapter(moshi: Moshi) : JsonAdapter<QrParagraph>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "text", "rect")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    /**
     * The QrRect adapter is looked up when this adapter is built, not on the first read.
     */
    private val rectAdapter: JsonAdapter<QrRect> = moshi.adapter(QrRect::class.java,
        emptySet(), "rect")

    override fun fromJson(reader: JsonReader): QrParagraph {
        var id: String? = null
        var text: String? = null
        var rect: QrRect? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    text = stringAdapter.fromJson(reader)
                    if (text == null) {
                        throw Util.unexpectedNull("text", "text", reader)
                    }
                }
                2 -> {
                    rect = rectAdapter.fromJson(reader)
                    // An explicit null rect is rejected, so every parsed QrParagraph carries a
                    // rect.
                    if (rect == null) {
                        throw Util.unexpectedNull("rect", "rect", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Missing keys are reported in the order id, text, rect, so the first absent one in that
        // order is the one named.
        return QrParagraph(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            text = text ?: throw Util.missingProperty("text", "text", reader),
            rect = rect ?: throw Util.missingProperty("rect", "rect", reader)
        )
    }

    /**
     * Writes id, text and rect in that order and lets rectAdapter write rect's body; a null value
     * throws.
     */
    override fun toJson(writer: JsonWriter, value_: QrParagraph?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("rect")
        rectAdapter.toJson(writer, value_.rect)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(QrParagraph)"
}
