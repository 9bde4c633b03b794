/*
 * Reads and writes YouTubeStoryboardFrame as a JSON object with the keys sheetIndex and cropRect.
 * fromJson collects each known key into a nullable local and skips any other key. Only after
 * endObject does it build the frame, throwing if a key was absent. toJson writes both keys in a
 * fixed order through the same child adapters.
 */
package com.qualavan.castreader.youtube.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class YouTubeStoryboardFrameJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<YouTubeStoryboardFrame>() {
    private val options: JsonReader.Options = JsonReader.Options.of("sheetIndex", "cropRect")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "sheetIndex")

    private val cropRectAdapter: JsonAdapter<YouTubeCropRect> =
        moshi.adapter(YouTubeCropRect::class.java, emptySet(), "cropRect")

    override fun fromJson(reader: JsonReader): YouTubeStoryboardFrame {
        var sheetIndex: Int? = null
        var cropRect: YouTubeCropRect? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's position in options, or -1 for a name not listed there.
            // A repeated key overwrites the value read earlier.
            when (reader.selectName(options)) {
                // An explicit JSON null for either field fails here at once instead of being
                // treated as absent.
                0 -> sheetIndex = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sheetIndex", "sheetIndex", reader)
                1 -> cropRect = cropRectAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cropRect", "cropRect", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Absence is only detected here, after the whole object has been consumed, so unknown
        // trailing keys are already skipped.
        return YouTubeStoryboardFrame(
            sheetIndex = sheetIndex ?: throw Util.missingProperty("sheetIndex", "sheetIndex", reader),
            cropRect = cropRect ?: throw Util.missingProperty("cropRect", "cropRect", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: YouTubeStoryboardFrame?,
    ) {
        // The check runs before beginObject, so a null value leaves nothing half-written.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("sheetIndex")
        intAdapter.toJson(writer, value.sheetIndex)
        writer.name("cropRect")
        cropRectAdapter.toJson(writer, value.cropRect)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(YouTubeStoryboardFrame)"
}
