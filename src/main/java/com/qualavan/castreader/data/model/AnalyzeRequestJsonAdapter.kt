/*
 * Converts AnalyzeRequest to and from JSON through Moshi. fromJson records in a bit mask which of
 * concurrency and force it read. With both present it calls the constructor directly; otherwise it
 * uses the Kotlin defaults constructor, found by reflection and cached in constructorRef, so
 * missing keys take concurrency 10 and force false. toJson always writes both fields.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AnalyzeRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AnalyzeRequest>() {
    /**
     * Index 0 is concurrency, which uses mask bit 1, and index 1 is force, which uses bit 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("concurrency", "force")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "concurrency")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "force")

    @Volatile
    private var constructorRef: Constructor<AnalyzeRequest>? = null

    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("AnalyzeRequest").append(')') 
        }

    override fun fromJson(reader: JsonReader): AnalyzeRequest {
        var concurrency: Int = 0
        var force: Boolean = false
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // A JSON null for either field fails the parse rather than taking the default.
                    concurrency = this.intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("concurrency", "concurrency", reader)
                    mask0 = mask0 and (1).inv()
                }
                1 -> {
                    force = this.booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("force", "force", reader)
                    mask0 = mask0 and (2).inv()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc has both low bits cleared, meaning both keys were present.
        if (mask0 == 0xfffffffc.toInt()) {
            return AnalyzeRequest(
                concurrency = concurrency,
                force = force,
            )
        }
        // For example, {"force":true} leaves mask0 at 0xfffffffd, and because bit 1 stays set,
        // concurrency becomes 10.
        val localConstructor: Constructor<AnalyzeRequest>? = this.constructorRef
        return if (localConstructor == null) {
            val constructor = AnalyzeRequest::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
            constructor
        } else {
            localConstructor
        }.newInstance(concurrency, force, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: AnalyzeRequest?) {
        // Null values throw here, and wrapping the adapter with nullSafe allows them.
        if (value_ == null) { throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.") }
        writer.beginObject()
        writer.name("concurrency")
        this.intAdapter.toJson(writer, value_.concurrency)
        writer.name("force")
        this.booleanAdapter.toJson(writer, value_.force)
        writer.endObject()
    }
}
