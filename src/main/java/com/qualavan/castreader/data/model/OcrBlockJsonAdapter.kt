/*
 * Reads and writes OcrBlock as JSON through Moshi, passing the string and the two lists to
 * adapters obtained from the Moshi instance. fromJson collects text, lines and visualFragments
 * into nullable locals and records in mask0 whether visualFragments appeared. It then builds the
 * object through the primary constructor or, when that key was absent, through the Kotlin defaults
 * constructor cached in constructorRef. toJson always writes all three keys.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class OcrBlockJsonAdapter(moshi: Moshi) : JsonAdapter<OcrBlock>() {
    private val options: JsonReader.Options = JsonReader.Options.of("text", "lines", "visualFragments")

    private val stringAdapter: JsonAdapter<kotlin.String> = moshi.adapter(kotlin.String::class.java, emptySet(), "text")

    /**
     * Types.newParameterizedType builds List<OcrLine> so Moshi looks up an adapter for the OcrLine
     * element type.
     */
    private val linesAdapter: JsonAdapter<List<com.qualavan.castreader.data.model.OcrLine>> = moshi.adapter(Types.newParameterizedType(kotlin.collections.List::class.java, com.qualavan.castreader.data.model.OcrLine::class.java), emptySet(), "lines")

    private val visualFragmentsAdapter: JsonAdapter<List<com.qualavan.castreader.data.model.OcrVisualFragment>> = moshi.adapter(Types.newParameterizedType(kotlin.collections.List::class.java, com.qualavan.castreader.data.model.OcrVisualFragment::class.java), emptySet(), "visualFragments")

    @Volatile
    private var constructorRef: Constructor<com.qualavan.castreader.data.model.OcrBlock>? = null

    override fun toString(): kotlin.String = "GeneratedJsonAdapter(OcrBlock)"

    override fun fromJson(reader: JsonReader): com.qualavan.castreader.data.model.OcrBlock {
        var text: kotlin.String? = null
        var lines: List<com.qualavan.castreader.data.model.OcrLine>? = null
        var visualFragments: List<com.qualavan.castreader.data.model.OcrVisualFragment>? = null
        // Bit 2 stands for visualFragments, the third constructor parameter; it stays set when the
        // key is missing, so the declared default applies.
        var mask0: kotlin.Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                1 -> lines = linesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lines", "lines", reader)
                2 -> {
                    // Unlike an absent key, an explicit null here is rejected instead of being
                    // replaced by the default list.
                    visualFragments = visualFragmentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("visualFragments", "visualFragments", reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
            }
        }
        reader.endObject()
        // Every defaulted property was present, so the primary constructor can be used directly.
        if (mask0 == 0xFFFFFFFB.toInt()) {
            // This branch is reached only when bit 2 was cleared, which happens only after a
            // non-null assignment, so the visualFragments cast below holds.
            return OcrBlock(
                text = text ?: throw Util.missingProperty("text", "text", reader),
                lines = lines ?: throw Util.missingProperty("lines", "lines", reader),
                visualFragments = visualFragments as List<com.qualavan.castreader.data.model.OcrVisualFragment>
            )
        } else {
            // Parameter list: String, two Lists, the int mask and a DefaultConstructorMarker
            // passed as null. Example: {"text":"a","lines":[]} keeps mask0 at -1, so bit 2 tells
            // the constructor to use the default and the null local is ignored.
            val localConstructorRef = this.constructorRef ?:
                OcrBlock::class.java.getDeclaredConstructor(kotlin.String::class.java,
                kotlin.collections.List::class.java, kotlin.collections.List::class.java, kotlin.Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            return localConstructorRef.newInstance(
                text ?: throw Util.missingProperty("text", "text", reader),
                lines ?: throw Util.missingProperty("lines", "lines", reader),
                visualFragments,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, `value`: com.qualavan.castreader.data.model.OcrBlock?) {
        // Null input throws instead of writing JSON null; wrap the adapter with nullSafe() when
        // nulls must be written.
        if (`value` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, `value`.text)
        writer.name("lines")
        linesAdapter.toJson(writer, `value`.lines)
        writer.name("visualFragments")
        visualFragmentsAdapter.toJson(writer, `value`.visualFragments)
        writer.endObject()
    }
}
