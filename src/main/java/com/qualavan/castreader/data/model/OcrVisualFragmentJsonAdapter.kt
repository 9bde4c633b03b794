/*
 * Converts OcrVisualFragment to and from a JSON object with the keys column, left, top, right,
 * bottom and words. fromJson reads the whole object into nullable locals, matching each key by its
 * index in options, then checks the required keys and builds the fragment. toJson writes all six
 * keys in that same order. column is handled by whatever adapter Moshi supplies for OcrColumn, the
 * four edges share one Int adapter, and words use a List adapter over OcrWord.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ocr.OcrColumn

class OcrVisualFragmentJsonAdapter(moshi: Moshi) : JsonAdapter<OcrVisualFragment>() {

    private val options: JsonReader.Options = JsonReader.Options.of("column", "left", "top", "right", "bottom", "words")

    private val columnAdapter: JsonAdapter<OcrColumn> = moshi.adapter(OcrColumn::class.java, emptySet(), "column")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "left")

    private val wordsAdapter: JsonAdapter<List<OcrWord>> = moshi.adapter(Types.newParameterizedType(List::class.java, OcrWord::class.java), emptySet(), "words")

    override fun fromJson(reader: JsonReader): OcrVisualFragment {
        var column: OcrColumn? = null
        var left: Int? = null
        var top: Int? = null
        var right: Int? = null
        var bottom: Int? = null
        var words: List<OcrWord>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Indices follow options, from 0 for column through 5 for words. Unknown keys (-1) are
            // skipped along with their values, and a repeated key keeps its last value.
            when (reader.selectName(options)) {
                0 -> column = columnAdapter.fromJson(reader) ?: throw Util.unexpectedNull("column", "column", reader)
                1 -> left = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("left", "left", reader)
                2 -> top = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("top", "top", reader)
                3 -> right = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("right", "right", reader)
                4 -> bottom = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bottom", "bottom", reader)
                // words may be absent but not null. A JSON null here throws, while a missing key
                // falls back to an empty list when the fragment is built.
                5 -> words = wordsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("words", "words", reader)
                else -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // Required keys are checked in argument order, so if both top and bottom are missing, the
        // error names top. An object that has column and the four edges but no words key yields a
        // fragment whose words is an empty list.
        return OcrVisualFragment(
            column = column ?: throw Util.missingProperty("column", "column", reader),
            left = left ?: throw Util.missingProperty("left", "left", reader),
            top = top ?: throw Util.missingProperty("top", "top", reader),
            right = right ?: throw Util.missingProperty("right", "right", reader),
            bottom = bottom ?: throw Util.missingProperty("bottom", "bottom", reader),
            words = words ?: emptyList()
        )
    }

    override fun toJson(writer: JsonWriter, value: OcrVisualFragment?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("column")
        columnAdapter.toJson(writer, value.column)
        writer.name("left")
        intAdapter.toJson(writer, value.left)
        writer.name("top")
        intAdapter.toJson(writer, value.top)
        writer.name("right")
        intAdapter.toJson(writer, value.right)
        writer.name("bottom")
        intAdapter.toJson(writer, value.bottom)
        writer.name("words")
        wordsAdapter.toJson(writer, value.words)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(OcrVisualFragment)"

}
