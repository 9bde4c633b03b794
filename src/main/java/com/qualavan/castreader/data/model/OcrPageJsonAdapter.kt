/*
 * Reads and writes OcrPage as a JSON object with the keys imageWidth, imageHeight, blocks and
 * columnCount. fromJson accepts the keys in any order and fills one nullable local per key. It
 * builds the page only after the whole object is consumed, so a missing key is reported after
 * endObject. One Int adapter serves all three integer keys, and blocks go through a List adapter
 * over OcrBlock. toJson always writes all four keys, so a page read without columnCount is written
 * back out with its defaulted value given explicitly.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OcrPageJsonAdapter(moshi: Moshi) : JsonAdapter<OcrPage>() {

    /**
     * The when in fromJson matches on this index order: 0 is imageWidth, 1 is imageHeight, 2 is
     * blocks and 3 is columnCount. selectName returns -1 for any other key, which lands in the
     * else branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("imageWidth", "imageHeight", "blocks", "columnCount")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "imageWidth")

    private val blocksAdapter: JsonAdapter<List<OcrBlock>> = moshi.adapter(Types.newParameterizedType(List::class.java, OcrBlock::class.java), emptySet(), "blocks")

    override fun fromJson(reader: JsonReader): OcrPage {
        var imageWidth: Int? = null
        var imageHeight: Int? = null
        var blocks: List<OcrBlock>? = null
        var columnCount: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins. An
            // explicit JSON null for any key throws at once rather than being treated as absent.
            when (reader.selectName(options)) {
                0 -> imageWidth = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageWidth", "imageWidth", reader)
                1 -> imageHeight = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageHeight", "imageHeight", reader)
                2 -> blocks = blocksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("blocks", "blocks", reader)
                3 -> columnCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("columnCount", "columnCount", reader)
                else -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // Two constructor calls are needed because a call either passes columnCount or leaves it
        // to the default. For {"imageWidth":800,"imageHeight":600,"blocks":[]}, columnCount stays
        // null and the second call runs. The required checks run in argument order, so a missing
        // imageWidth is reported before imageHeight.
        if (columnCount != null) {
            return OcrPage(
                imageWidth = imageWidth ?: throw Util.missingProperty("imageWidth", "imageWidth", reader),
                imageHeight = imageHeight ?: throw Util.missingProperty("imageHeight", "imageHeight", reader),
                blocks = blocks ?: throw Util.missingProperty("blocks", "blocks", reader),
                columnCount = columnCount
            )
        }
        // columnCount absent: let the constructor supply its default
        return OcrPage(
            imageWidth = imageWidth ?: throw Util.missingProperty("imageWidth", "imageWidth", reader),
            imageHeight = imageHeight ?: throw Util.missingProperty("imageHeight", "imageHeight", reader),
            blocks = blocks ?: throw Util.missingProperty("blocks", "blocks", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: OcrPage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("imageWidth")
        intAdapter.toJson(writer, value.imageWidth)
        writer.name("imageHeight")
        intAdapter.toJson(writer, value.imageHeight)
        writer.name("blocks")
        blocksAdapter.toJson(writer, value.blocks)
        writer.name("columnCount")
        intAdapter.toJson(writer, value.columnCount)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(OcrPage)"

}
