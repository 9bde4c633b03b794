/*
 * Converts the outer JSON object, holding a success boolean and an optional data object, into
 * ProtocolResponse and back. It hands data to the ProtocolData adapter that the Moshi instance
 * provides. When both keys are present, the plain constructor is called. When a key is missing,
 * the cached reflective default-arguments constructor applies ProtocolResponse's declared default
 * for it.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProtocolResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProtocolResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("success", "data")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "success")

    /**
     * The adapter is nullable, so an explicit "data": null gives a response whose data is null
     * rather than an error.
     */
    private val nullableProtocolDataAdapter: JsonAdapter<ProtocolData?> =
        moshi.adapter(ProtocolData::class.java, emptySet(), "data")

    @Volatile
    private var constructorRef: Constructor<ProtocolResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ProtocolResponse)"

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): ProtocolResponse {
        // This false is a placeholder; when "success" is absent, the real default comes from the
        // constructor.
        var success: Boolean? = false
        var data: ProtocolData? = null
        // Each cleared bit marks a property that was present in the JSON.
        var mask0: Int = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A null success value makes parsing fail, since the property is a non-null
                    // Boolean.
                    success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
                        "success", reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    data = nullableProtocolDataAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means both bits are cleared. For example, {"success":true} leaves bit 2 set
        // (mask 0xfffffffe), so data gets its null default through reflection.
        if (mask0 == 0xfffffffc.toInt()) {
            return ProtocolResponse(
                success = success!!,
                data = data
            )
        } else {
            val localConstructor: Constructor<ProtocolResponse> = this.constructorRef ?:
                ProtocolResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                    ProtocolData::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask tells the constructor which parameters take defaults, and the trailing null
            // fills the marker parameter.
            return localConstructor.newInstance(success, data, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ProtocolResponse?) {
        // Top-level nulls are rejected here; the error message points callers to nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("data")
        nullableProtocolDataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
