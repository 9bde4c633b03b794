/*
 * Converts KoboReadingAnchor to and from a JSON object with Moshi, using the five property names
 * in the options table. fromJson reads keys in any order into nullable locals and records in a bit
 * mask whether the defaulted progressLabel was seen. It then calls either the primary constructor
 * or the Kotlin defaults constructor, which is found by reflection and cached in constructorRef.
 * toJson writes all five names in a fixed order through the same delegate adapters.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class KoboReadingAnchorJsonAdapter(moshi: Moshi) : JsonAdapter<KoboReadingAnchor>() {
    /**
     * The key order fixes the indexes that selectName returns, and the when branches in fromJson
     * match on those indexes, so reordering names without renumbering the branches sends values
     * into the wrong locals.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bookId", "readerUrl", "pageFingerprint", "progressLabel", "updatedAtEpochMs")

    private val stringAdapter: JsonAdapter<kotlin.String> = moshi.adapter(kotlin.String::class.java, emptySet(), "bookId")

    private val nullableStringAdapter: JsonAdapter<kotlin.String?> = moshi.adapter(kotlin.String::class.java, emptySet(), "progressLabel")

    private val longAdapter: JsonAdapter<kotlin.Long> = moshi.adapter(kotlin.Long::class.java, emptySet(), "updatedAtEpochMs")

    @Volatile
    private var constructorRef: Constructor<com.qualavan.castreader.data.model.KoboReadingAnchor>? = null

    override fun toString(): kotlin.String = "GeneratedJsonAdapter(KoboReadingAnchor)"

    override fun fromJson(reader: JsonReader): com.qualavan.castreader.data.model.KoboReadingAnchor {
        var bookId: kotlin.String? = null
        var readerUrl: kotlin.String? = null
        var pageFingerprint: kotlin.String? = null
        var progressLabel: kotlin.String? = null
        var updatedAtEpochMs: kotlin.Long? = null
        // Starts with every bit set; bit 3 matches progressLabel's parameter position and is
        // cleared once that key is read, so a bit still set later means the declared default
        // applies.
        var mask0: kotlin.Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a non-null field throws here, while an absent key is
                // only caught after the loop by missingProperty; a repeated key overwrites the
                // earlier value.
                0 -> bookId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookId", "bookId", reader)
                1 -> readerUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("readerUrl", "readerUrl", reader)
                2 -> pageFingerprint = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageFingerprint", "pageFingerprint", reader)
                3 -> {
                    // A JSON null is kept as null and still counts as present for the mask.
                    progressLabel = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> updatedAtEpochMs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updatedAtEpochMs", "updatedAtEpochMs", reader)
            }
        }
        reader.endObject()
        // Every defaulted property was present, so the primary constructor can be used directly.
        if (mask0 == 0xFFFFFFF7.toInt()) {
            return KoboReadingAnchor(
                bookId = bookId ?: throw Util.missingProperty("bookId", "bookId", reader),
                readerUrl = readerUrl ?: throw Util.missingProperty("readerUrl", "readerUrl", reader),
                pageFingerprint = pageFingerprint ?: throw Util.missingProperty("pageFingerprint", "pageFingerprint", reader),
                progressLabel = progressLabel,
                updatedAtEpochMs = updatedAtEpochMs ?: throw Util.missingProperty("updatedAtEpochMs", "updatedAtEpochMs", reader)
            )
        } else {
            // The defaults constructor takes the five properties, then the int mask, then a
            // DefaultConstructorMarker slot passed as null. Example: input without progressLabel
            // leaves mask0 at -1 with bit 3 set, so the default replaces the null local.
            val localConstructorRef = this.constructorRef ?:
                KoboReadingAnchor::class.java.getDeclaredConstructor(kotlin.String::class.java, kotlin.String::class.java,
                kotlin.String::class.java, kotlin.String::class.java, kotlin.Long::class.javaPrimitiveType,
                kotlin.Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            return localConstructorRef.newInstance(
                bookId ?: throw Util.missingProperty("bookId", "bookId", reader),
                readerUrl ?: throw Util.missingProperty("readerUrl", "readerUrl", reader),
                pageFingerprint ?: throw Util.missingProperty("pageFingerprint", "pageFingerprint", reader),
                progressLabel,
                updatedAtEpochMs ?: throw Util.missingProperty("updatedAtEpochMs", "updatedAtEpochMs", reader),
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, `value`: com.qualavan.castreader.data.model.KoboReadingAnchor?) {
        if (`value` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bookId")
        stringAdapter.toJson(writer, `value`.bookId)
        writer.name("readerUrl")
        stringAdapter.toJson(writer, `value`.readerUrl)
        writer.name("pageFingerprint")
        stringAdapter.toJson(writer, `value`.pageFingerprint)
        writer.name("progressLabel")
        // Whether a null progressLabel keeps its name in the output depends on the writer's
        // serializeNulls setting.
        nullableStringAdapter.toJson(writer, `value`.progressLabel)
        writer.name("updatedAtEpochMs")
        longAdapter.toJson(writer, `value`.updatedAtEpochMs)
        writer.endObject()
    }
}
