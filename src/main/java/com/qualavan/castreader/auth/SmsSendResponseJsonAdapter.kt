/*
 * Reads and writes SmsSendResponse as a JSON object, handing the nested data object to the adapter
 * Moshi resolves for SmsSendData. fromJson clears one mask bit for each field it reads. It uses
 * the plain constructor only when both fields appeared; otherwise it uses the cached defaults
 * constructor.
 */
package com.qualavan.castreader.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SmsSendResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SmsSendResponse>() {
    val options: JsonReader.Options =
        JsonReader.Options.of("message", "data")

    val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "message")

    val dataAdapter: JsonAdapter<SmsSendData?> = moshi.adapter(SmsSendData::class.java, emptySet(), "data")

    @Volatile
    var cachedConstructor: Constructor<SmsSendResponse>? = null

    override fun fromJson(reader: JsonReader): SmsSendResponse {
        var message: String? = null
        var `data`: SmsSendData? = null
        // Bit 0 is message and bit 1 is data. Both are nullable with null defaults, so a missing
        // key and an explicit null produce the same object.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    message = stringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    `data` = dataAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
            }
        }
        reader.endObject()
        // If only data is read, mask is 0xFFFFFFFE, so message takes its default through the
        // reflective path.
        @Suppress("UNCHECKED_CAST")
        return if (mask == 0xFFFFFFFC.toInt()) {
            SmsSendResponse(
                message = message,
                `data` = `data`
            )
        } else {
            val localConstructor: Constructor<SmsSendResponse> = this.cachedConstructor ?:
                SmsSendResponse::class.java.getDeclaredConstructor(String::class.java, SmsSendData::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
            localConstructor.newInstance(
                message,
                `data`,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SmsSendResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Under Moshi's default of not serializing nulls, a null message or data leaves its key
        // out of the output.
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("data")
        dataAdapter.toJson(writer, value_.`data`)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SmsSendResponse)"
}
