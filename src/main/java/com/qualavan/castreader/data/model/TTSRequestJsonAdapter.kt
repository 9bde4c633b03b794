/*
 * Converts TTSRequest to and from JSON with Moshi. fromJson matches keys by index, including the
 * snake_case names response_format and return_timestamps, and reads each value through a shared
 * adapter for its type. It clears one mask bit for each defaulted property it reads. After the
 * object ends, it builds the request directly when every defaulted property was present, or
 * otherwise through a cached reflective constructor that applies the declared defaults. input is
 * required on both paths, and toJson writes all eight keys.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class TTSRequestJsonAdapter(moshi: Moshi) : JsonAdapter<TTSRequest>() {

    /**
     * The key order here defines the indices 0 to 7 matched in fromJson, and these are JSON names
     * rather than Kotlin property names.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("model", "input", "voice", "response_format", "return_timestamps", "speed", "stream", "language")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "model")
    /**
     * Each value type has one delegate, shared across properties: booleanAdapter serves
     * returnTimestamps and stream, and stringAdapter serves all five strings.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "returnTimestamps")
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(), "speed")

    @Volatile
    private var constructorRef: Constructor<TTSRequest>? = null

    override fun toString(): String = "GeneratedJsonAdapter(TTSRequest)"

    override fun fromJson(reader: JsonReader): TTSRequest {
        reader.beginObject()

        var model: String? = null
        var input: String? = null
        var voice: String? = null
        var responseFormat: String? = null
        var returnTimestamps: Boolean? = false
        var speed: Double? = 0.0
        var stream: Boolean? = false
        var language: String? = null
        // Bit n stands for the nth constructor parameter. input is bit 1, but that bit is never
        // cleared because input has no default and is checked separately.
        var mask: Int = -1

        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> { model = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("model", "model", reader); mask = mask and -2 }
                // Reading input leaves the mask unchanged; its presence is tested by the null
                // checks below.
                1 -> { input = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("input", "input", reader) }
                2 -> { voice = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("voice", "voice", reader); mask = mask and -5 }
                3 -> { responseFormat = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("responseFormat", "response_format", reader); mask = mask and -9 }
                4 -> { returnTimestamps = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("returnTimestamps", "return_timestamps", reader); mask = mask and -17 }
                // A JSON null for any property throws here instead of using the default.
                5 -> { speed = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("speed", "speed", reader); mask = mask and -33 }
                6 -> { stream = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stream", "stream", reader); mask = mask and -65 }
                7 -> { language = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("language", "language", reader); mask = mask and -129 }
            }
        }
        reader.endObject()

        // All defaulted properties present: call the primary constructor, otherwise the defaults constructor
        return if (mask == -254) {
            // -254 has every bit cleared except bit 1 (input), so all seven defaulted properties
            // were read and the !! casts cannot fail; an absent input still raises
            // missingProperty.
            TTSRequest(model!!, input ?: throw Util.missingProperty("input", "input", reader), voice!!, responseFormat!!, returnTimestamps!!, speed!!, stream!!, language!!)
        } else {
            // Example: JSON with only input and speed leaves mask -1 and -33 = -33. Bits 0, 2, 3,
            // 4, 6 and 7 stay set, so the constructor substitutes kokoro, af_heart, mp3, true,
            // false and en, while speed keeps the parsed value.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<TTSRequest> = constructorRef
                ?: TTSRequest::class.java.getDeclaredConstructor(*arrayOf(String::class.java, String::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType, Double::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)).also { constructorRef = it }

            // This is the same required-input check as on the primary path, run before the
            // reflective call.
            if (input == null) throw Util.missingProperty("input", "input", reader)
            localConstructor.newInstance(model, input, voice, responseFormat, returnTimestamps, speed, stream, language, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: TTSRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every property is written, defaults included, in parameter order.
        writer.name("model"); stringAdapter.toJson(writer, value_.model)
        writer.name("input"); stringAdapter.toJson(writer, value_.input)
        writer.name("voice"); stringAdapter.toJson(writer, value_.voice)
        writer.name("response_format"); stringAdapter.toJson(writer, value_.responseFormat)
        writer.name("return_timestamps"); booleanAdapter.toJson(writer, value_.returnTimestamps)
        writer.name("speed"); doubleAdapter.toJson(writer, value_.speed)
        writer.name("stream"); booleanAdapter.toJson(writer, value_.stream)
        writer.name("language"); stringAdapter.toJson(writer, value_.language)
        writer.endObject()
    }
}
