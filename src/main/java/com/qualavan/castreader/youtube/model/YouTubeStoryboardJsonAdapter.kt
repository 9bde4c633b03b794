/*
 * Converts YouTubeStoryboard to and from a JSON object whose ten keys match its properties.
 * fromJson accepts the keys in any order, collects their values into nullable locals and skips
 * unknown keys, then builds the storyboard once the object is closed. The eight required fields
 * throw when null or missing, while nameTemplate and signature accept either null or absence. No
 * range or template check happens here, so a decoded storyboard still needs isValid. toJson emits
 * every key in the same order that options lists them.
 */
package com.qualavan.castreader.youtube.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class YouTubeStoryboardJsonAdapter(moshi: Moshi) : JsonAdapter<YouTubeStoryboard>() {
    /**
     * Each name's position here is the number matched in fromJson's when branches, so reordering
     * these names requires renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("template", "level", "tileWidth", "tileHeight", "columns", "rows", "intervalMs", "frameCount", "nameTemplate", "signature")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "template")
    /**
     * This one Int adapter serves all seven Int properties, even though the field name passed to
     * it is level's.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "level")
    /**
     * It is built for String like stringAdapter but typed as nullable, so a JSON null reads as
     * null instead of throwing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "nameTemplate")

    override fun fromJson(reader: JsonReader): YouTubeStoryboard {
        var template: String? = null
        var level: Int? = null
        var tileWidth: Int? = null
        var tileHeight: Int? = null
        var columns: Int? = null
        var rows: Int? = null
        var intervalMs: Int? = null
        var frameCount: Int? = null
        var nameTemplate: String? = null
        var signature: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key replaces the value read earlier; two level entries leave the second
            // one.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> template = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("template", "template", reader)
                1 -> level = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level", "level", reader)
                2 -> tileWidth = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tileWidth", "tileWidth", reader)
                3 -> tileHeight = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tileHeight", "tileHeight", reader)
                4 -> columns = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("columns", "columns", reader)
                5 -> rows = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rows", "rows", reader)
                6 -> intervalMs = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("intervalMs", "intervalMs", reader)
                7 -> frameCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("frameCount", "frameCount", reader)
                // These locals get no default before the loop, so an absent key and an explicit
                // null both give null, matching the constructor defaults.
                8 -> nameTemplate = nullableStringAdapter.fromJson(reader)
                9 -> signature = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // The missing-property checks run in parameter order, so if template is absent it is
        // reported before any other missing key.
        return YouTubeStoryboard(
            template = template ?: throw Util.missingProperty("template", "template", reader),
            level = level ?: throw Util.missingProperty("level", "level", reader),
            tileWidth = tileWidth ?: throw Util.missingProperty("tileWidth", "tileWidth", reader),
            tileHeight = tileHeight ?: throw Util.missingProperty("tileHeight", "tileHeight", reader),
            columns = columns ?: throw Util.missingProperty("columns", "columns", reader),
            rows = rows ?: throw Util.missingProperty("rows", "rows", reader),
            intervalMs = intervalMs ?: throw Util.missingProperty("intervalMs", "intervalMs", reader),
            frameCount = frameCount ?: throw Util.missingProperty("frameCount", "frameCount", reader),
            nameTemplate = nameTemplate,
            signature = signature,
        )
    }

    override fun toJson(writer: JsonWriter, value_: YouTubeStoryboard?) {
        // The check runs before beginObject, so a null value writes nothing.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("template")
        stringAdapter.toJson(writer, value_.template)
        writer.name("level")
        intAdapter.toJson(writer, value_.level)
        writer.name("tileWidth")
        intAdapter.toJson(writer, value_.tileWidth)
        writer.name("tileHeight")
        intAdapter.toJson(writer, value_.tileHeight)
        writer.name("columns")
        intAdapter.toJson(writer, value_.columns)
        writer.name("rows")
        intAdapter.toJson(writer, value_.rows)
        writer.name("intervalMs")
        intAdapter.toJson(writer, value_.intervalMs)
        writer.name("frameCount")
        intAdapter.toJson(writer, value_.frameCount)
        writer.name("nameTemplate")
        // The nullable properties are passed through even when null, so the writer's own null
        // handling decides what appears for them.
        nullableStringAdapter.toJson(writer, value_.nameTemplate)
        writer.name("signature")
        nullableStringAdapter.toJson(writer, value_.signature)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(YouTubeStoryboard)"
}
