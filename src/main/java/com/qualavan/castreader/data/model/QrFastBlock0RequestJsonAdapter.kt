/*
 * Converts QrFastBlock0Request to and from JSON, with openingParas as a camelCase key and
 * prev_summary and content_type in snake_case. title, openingParas and depth must be present and
 * non-null, and lang may be null or absent. The two trailing keys are tracked in a mask. When both
 * trailing keys are present the primary constructor runs; otherwise the reflected defaults
 * constructor, cached after the first call, gives absent ones their null default. toJson writes
 * all six keys in a fixed order.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class QrFastBlock0RequestJsonAdapter(moshi: Moshi) : JsonAdapter<QrFastBlock0Request>() {
    /**
     * Positions in this list are the numbers selectName returns and the branches in fromJson match
     * on, so reordering it changes which field each key fills.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title",
        "openingParas",
        "lang",
        "depth",
        "prev_summary",
        "content_type"
    )

    /**
     * This non-null String adapter serves both title and depth.
     */
    private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    private val openingParasAdapter: JsonAdapter<List<QrFastParaIn>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, QrFastParaIn::class.java), emptySet(), "openingParas")

    private val langAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "lang")

    /**
     * Filled on the first fromJson that lacks a trailing key; later calls reuse it.
     */
    @Volatile
    private var constructorCache: Constructor<QrFastBlock0Request>? = null

    override fun fromJson(reader: JsonReader): QrFastBlock0Request {
        // Mask bits 4 and 5 belong to prev_summary and content_type, the fifth and sixth
        // constructor parameters; the defaults constructor reads bits only for parameters with
        // defaults.
        var index = -1
        var title: String? = null
        var openingParas: List<QrFastParaIn>? = null
        var lang: String? = null
        var depth: String? = null
        var prevSummary: String? = null
        var contentType: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit null fails here; a missing key is caught after the loop by
                // missingProperty.
                0 -> title =
                    titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)

                1 -> openingParas =
                    openingParasAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("openingParas", "openingParas", reader)

                // lang has no default in the class, so it gets no bit; absent or null both leave
                // it null.
                2 -> lang = langAdapter.fromJson(reader)
                3 -> depth =
                    titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("depth", "depth", reader)

                4 -> {
                    prevSummary = langAdapter.fromJson(reader)
                    index = index and 0x10.inv()
                }

                5 -> {
                    contentType = langAdapter.fromJson(reader)
                    index = index and 0x20.inv()
                }
            }
        }
        reader.endObject()
        // Both trailing keys read gives -1 - 16 - 32 = -49; with only prev_summary read the mask
        // is -17, bit 5 is set and content_type takes its default of null.
        if (index == -49) {
            // Every defaulted property was read: call the constructor directly
            return QrFastBlock0Request(
                title = title ?: throw Util.missingProperty("title", "title", reader),
                openingParas = openingParas
                    ?: throw Util.missingProperty("openingParas", "openingParas", reader),
                lang = lang,
                depth = depth ?: throw Util.missingProperty("depth", "depth", reader),
                prevSummary = prevSummary,
                contentType = contentType,
            )
        } else {
            // Look up the synthetic defaults constructor once and cache it
            val localConstructor: Constructor<QrFastBlock0Request> = this.constructorCache
                ?: QrFastBlock0Request::class.java.getDeclaredConstructor(
                    String::class.java,
                    List::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorCache = it }
            // Pass the defaults mask and the constructor marker
            return localConstructor.newInstance(
                title ?: throw Util.missingProperty("title", "title", reader),
                openingParas ?: throw Util.missingProperty("openingParas", "openingParas", reader),
                lang,
                depth ?: throw Util.missingProperty("depth", "depth", reader),
                prevSummary,
                contentType,
                index,
                null,
            )
        }
    }

    /**
     * Null lang, prev_summary and content_type values are passed to the writer, which writes or
     * drops them according to its serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: QrFastBlock0Request?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        titleAdapter.toJson(writer, value_.title)
        writer.name("openingParas")
        openingParasAdapter.toJson(writer, value_.openingParas)
        writer.name("lang")
        langAdapter.toJson(writer, value_.lang)
        writer.name("depth")
        titleAdapter.toJson(writer, value_.depth)
        writer.name("prev_summary")
        langAdapter.toJson(writer, value_.prevSummary)
        writer.name("content_type")
        langAdapter.toJson(writer, value_.contentType)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(41) { append("GeneratedJsonAdapter(").append("QrFastBlock0Request").append(')') }
}
