/*
 * Converts AlipayCheckoutResponse to and from an object with the keys "code", "message" and
 * "data". The nested "data" object is handed to the adapter Moshi resolves for AlipayCheckoutData.
 * fromJson tracks the keys it sees in a three-bit mask, then builds the object through the primary
 * constructor or, when a key is absent, through the cached default-argument constructor. toJson
 * writes all three keys in a fixed order.
 */
package com.qualavan.castreader.billing

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class AlipayCheckoutResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AlipayCheckoutResponse>() {
    /**
     * Index 0 is "code", 1 is "message" and 2 is "data"; these also give the bit positions in
     * mask0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "data")

    /**
     * Moshi's adapter for Any returns Double for numbers, String for strings, Map for objects and
     * List for arrays. So "code": 0 arrives as 0.0 and does not equal an Int 0.
     */
    private val codeAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "code")

    private val messageAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "message")

    private val dataAdapter: JsonAdapter<AlipayCheckoutData?> = moshi.adapter(AlipayCheckoutData::class.java,
            emptySet(), "data")

    @Volatile
    private var cachedConstructor: Constructor<AlipayCheckoutResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(AlipayCheckoutResponse)"

    override fun fromJson(reader: JsonReader): AlipayCheckoutResponse? {
        var code: Any? = null
        var message: String? = null
        var data: AlipayCheckoutData? = null
        // Starts with all bits set; reading code, message or data clears bit 0, 1 or 2.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    // Unrecognised keys are skipped together with their values, whatever those
                    // values hold.
                    reader.skipValue()
                }
                0 -> {
                    code = codeAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    message = messageAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    data = dataAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
            }
        }
        reader.endObject()
        // -8 means bits 0, 1 and 2 are all cleared. If a reply has only code and message, the mask
        // is -4, and the else branch gives data its default of null.
        if (mask0 == -8) {
            return AlipayCheckoutResponse(
                code = code,
                message = message,
                data = data,
            )
        } else {
            // Resolved once and cached; the signature is the three declared types, then the int
            // mask, then the marker.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<AlipayCheckoutResponse> =
                this.cachedConstructor
                    ?: AlipayCheckoutResponse::class.java.getDeclaredConstructor(Any::class.java,
                           String::class.java, AlipayCheckoutData::class.java,
                           Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                            this.cachedConstructor = it }
            return localConstructor.newInstance(
                code,
                message,
                data,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AlipayCheckoutResponse?) {
        // A null argument throws instead of producing JSON null.
        if(value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("code")
        codeAdapter.toJson(writer, value_.code)
        writer.name("message")
        messageAdapter.toJson(writer, value_.message)
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
