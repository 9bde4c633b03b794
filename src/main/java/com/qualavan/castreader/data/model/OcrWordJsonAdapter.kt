/*
 * Maps OcrWord to and from a JSON object with text and four integer edges, all five required.
 * fromJson reads keys in any order into nullable locals and skips unknown keys together with their
 * values. Only after endObject does it build the word, throwing for the first absent key in
 * constructor order. toJson always emits text, left, top, right and bottom in that order, and it
 * refuses a null word.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OcrWordJsonAdapter(moshi: Moshi) : JsonAdapter<OcrWord>() {

    /**
     * The when branches in fromJson rely on this order: 0 is text, 1 is left, 2 is top, 3 is right
     * and 4 is bottom.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text", "left", "top", "right", "bottom")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "text")

    /**
     * A single Int adapter serves all four edges.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "left")

    override fun fromJson(reader: JsonReader): OcrWord {
        var text: String? = null
        var left: Int? = null
        var top: Int? = null
        var right: Int? = null
        var bottom: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for any key throws unexpectedNull at once, before the rest of
                // the object is read. A duplicated key simply keeps the later value.
                0 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                1 -> left = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("left", "left", reader)
                2 -> top = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("top", "top", reader)
                3 -> right = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("right", "right", reader)
                4 -> bottom = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bottom", "bottom", reader)
                else -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // No key has a fallback here, so {"text":"a","left":1,"top":2,"right":3} fails on bottom.
        return OcrWord(
            text = text ?: throw Util.missingProperty("text", "text", reader),
            left = left ?: throw Util.missingProperty("left", "left", reader),
            top = top ?: throw Util.missingProperty("top", "top", reader),
            right = right ?: throw Util.missingProperty("right", "right", reader),
            bottom = bottom ?: throw Util.missingProperty("bottom", "bottom", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: OcrWord?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.name("left")
        intAdapter.toJson(writer, value.left)
        writer.name("top")
        intAdapter.toJson(writer, value.top)
        writer.name("right")
        intAdapter.toJson(writer, value.right)
        writer.name("bottom")
        intAdapter.toJson(writer, value.bottom)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(OcrWord)"

}
