/*
 * Converts QrFastBlock0Response to and from JSON with the keys block_0 and fast_ms. Both fields
 * are nullable, so fromJson keeps whatever the nested adapters return, null included. It clears
 * one mask bit for each key present. With both keys present it calls the primary constructor;
 * otherwise the cached defaults constructor supplies null for the absent ones.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class QrFastBlock0ResponseJsonAdapter(moshi: Moshi) : JsonAdapter<QrFastBlock0Response>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("block_0", "fast_ms")

    /**
     * block_0 is read by the adapter Moshi resolves for QrFastBlock0, so that adapter's rules on
     * narration and marks apply inside this object.
     */
    private val block0Adapter: JsonAdapter<QrFastBlock0?> = moshi.adapter(QrFastBlock0::class.java, emptySet(), "block0")

    /**
     * Boxed Int type so fast_ms can hold null; the reflected constructor lists it as Integer,
     * separate from the primitive int mask.
     */
    private val fastMsAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "fastMs")

    @Volatile
    private var constructorCache: Constructor<QrFastBlock0Response>? = null

    override fun fromJson(reader: JsonReader): QrFastBlock0Response {
        var index = -1
        var block0: QrFastBlock0? = null
        var fastMs: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // Unlike required fields, a JSON null here still counts as present and clears the
                // bit.
                0 -> {
                    block0 = block0Adapter.fromJson(reader)
                    index = index and 1.inv()
                }

                1 -> {
                    fastMs = fastMsAdapter.fromJson(reader)
                    index = index and 2.inv()
                }
            }
        }
        reader.endObject()
        // Both keys read gives -4; with only fast_ms read the mask is -3, bit 0 is set and block0
        // defaults to null.
        if (index == -4) {
            // Every defaulted property was read: call the constructor directly
            return QrFastBlock0Response(
                block0, fastMs,
            )
        } else {
            // Look up the synthetic defaults constructor once and cache it
            val localConstructor: Constructor<QrFastBlock0Response> = this.constructorCache ?:
                QrFastBlock0Response::class.java.getDeclaredConstructor(
                    QrFastBlock0::class.java, Int::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorCache = it }
            // Pass the defaults mask and the constructor marker
            return localConstructor.newInstance(block0, fastMs, index,
              null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: QrFastBlock0Response?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("block_0")
        block0Adapter.toJson(writer, value_.block0)
        writer.name("fast_ms")
        fastMsAdapter.toJson(writer, value_.fastMs)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(42) { append("GeneratedJsonAdapter(").append("QrFastBlock0Response").append(')') }
}
