/*
 * Reads and writes SmsVerifyRequest as a JSON object whose three fields are all required strings.
 * Because no field has a default, fromJson needs no mask or reflective constructor. It collects
 * the values and then calls the constructor directly.
 */
package com.qualavan.castreader.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SmsVerifyRequestJsonAdapter(moshi: Moshi) : JsonAdapter<SmsVerifyRequest>() {
    val options: JsonReader.Options =
        JsonReader.Options.of("phone", "code", "deviceId")

    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "phone")

    override fun fromJson(reader: JsonReader): SmsVerifyRequest {
        var phone: String? = null
        var code: String? = null
        var deviceId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra fields do not
                    // make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A key present with a JSON null fails at once through unexpectedNull, which
                    // names the field and the reader's path.
                    phone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phone",
                            "phone", reader)
                }
                1 -> {
                    code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
                            reader)
                }
                2 -> {
                    deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
                            "deviceId", reader)
                }
            }
        }
        reader.endObject()
        // A key never seen leaves its local at null, and missingProperty throws. The first missing
        // field in the order phone, code, deviceId is the one reported.
        return SmsVerifyRequest(
            phone = phone ?: throw Util.missingProperty("phone", "phone", reader),
            code = code ?: throw Util.missingProperty("code", "code", reader),
            deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SmsVerifyRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All three values are non-null, so every key always appears in the output.
        writer.beginObject()
        writer.name("phone")
        stringAdapter.toJson(writer, value_.phone)
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("deviceId")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.endObject(
                )
    }

    override fun toString(): String = "GeneratedJsonAdapter(SmsVerifyRequest)"
}
