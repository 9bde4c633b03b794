/*
 * Converts between JSON objects and YouTubeNativeExtractionEnvelope.FailurePayload values, whose
 * code and message properties are both nullable and both have defaults. fromJson reads the two
 * keys and records which ones arrived in a mask. It then picks the primary constructor or the
 * cached reflective default-arguments constructor, and toJson writes both keys.
 */
package com.qualavan.castreader.youtube.extractor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class YouTubeNativeExtractionEnvelope_FailurePayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<YouTubeNativeExtractionEnvelope.FailurePayload>() {
    val options: JsonReader.Options = JsonReader.Options.of("code", "message")
    /**
     * A single nullable string adapter serves both code and message.
     */
    val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "code")

    @Volatile
    var cachedConstructor: Constructor<YouTubeNativeExtractionEnvelope.FailurePayload>? = null

    override fun fromJson(reader: JsonReader): YouTubeNativeExtractionEnvelope.FailurePayload {
        reader.beginObject()
        var code: String? = null
        var message: String? = null
        // The 1 bit marks code and the 2 bit marks message. Both start set, which means use the
        // default.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    code = stringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    message = stringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // -4 is -1 with the 1 and 2 bits cleared, so both keys were present. An object holding
        // only message ends at -1 - 2 = -3, and the defaults constructor then supplies code.
        return if (mask == -4) {
            YouTubeNativeExtractionEnvelope.FailurePayload(code, message)
        } else {
            val constructor = this.cachedConstructor
            if (constructor == null) {
                // The signature is code, message, the Int mask, and then the marker, which is
                // passed as null.
                val newConstructor = YouTubeNativeExtractionEnvelope.FailurePayload::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.cachedConstructor = newConstructor
                newConstructor.newInstance(code, message, mask, null)
            } else {
                constructor.newInstance(code, message, mask, null)
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: YouTubeNativeExtractionEnvelope.FailurePayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value.code)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(YouTubeNativeExtractionEnvelope.FailurePayload)"
    }
}
