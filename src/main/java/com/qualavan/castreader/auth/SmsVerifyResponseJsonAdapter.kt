/*
 * Converts SmsVerifyResponse to and from a JSON object with the keys "message" and "data", passing
 * each value to an adapter taken from the Moshi instance given to the constructor. fromJson
 * accepts the keys in any order and records in a bitmask which ones appeared. It then picks either
 * the plain constructor or Kotlin's default-argument constructor based on that mask. toJson writes
 * both keys, always in the same order.
 */
package com.qualavan.castreader.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class SmsVerifyResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SmsVerifyResponse>() {
    /**
     * The position in this list is what selectName returns: 0 for "message", 1 for "data", and -1
     * for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message", "data")

    private val messageAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "message")

    private val dataAdapter: JsonAdapter<SmsVerifyData?> = moshi.adapter(SmsVerifyData::class.java, emptySet(), "data")

    /**
     * Looked up on the first read that takes the defaults path and reused after that; volatile so
     * other threads see the stored reference.
     */
    @Volatile
    private var cachedConstructor: Constructor<SmsVerifyResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(SmsVerifyResponse)"

    override fun fromJson(reader: JsonReader): SmsVerifyResponse? {
        var message: String? = null
        var data: SmsVerifyData? = null
        // All bits start set, and each key seen clears its own bit (bit 0 for message, bit 1 for
        // data), so a bit still set later marks a property left to its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown name and its whole value are consumed together, so extra fields
                    // from the server are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    message = messageAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    data = dataAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
            }
        }
        reader.endObject()
        // -4 is -1 with bits 0 and 1 cleared, meaning both keys were read. If only "data" arrived,
        // the mask is -2, so the reflective branch runs and the set bit 0 gives message its
        // default of null.
        if (mask0 == -4) {
            return SmsVerifyResponse(
                message = message,
                data = data,
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<SmsVerifyResponse> =
                this.cachedConstructor
                    ?: SmsVerifyResponse::class.java.getDeclaredConstructor(String::class.java,
                        SmsVerifyData::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                            this.cachedConstructor = it }
            return localConstructor.newInstance(
                message,
                data,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SmsVerifyResponse?) {
        // A null top-level value is rejected instead of being written as JSON null.
        if(value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("message")
        messageAdapter.toJson(writer, value_.message)
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
