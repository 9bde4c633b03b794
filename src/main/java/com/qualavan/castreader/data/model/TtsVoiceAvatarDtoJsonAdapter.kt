/*
 * Reads and writes TtsVoiceAvatarDto as a JSON object with url64 and url256 keys, using the same
 * mask and cached constructor scheme as the language catalog adapter. Unknown keys are skipped.
 * When both keys appear the primary constructor is called, and otherwise a reflected defaults
 * constructor receives the mask.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class TtsVoiceAvatarDtoJsonAdapter(moshi: Moshi) : JsonAdapter<TtsVoiceAvatarDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url64", "url256")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "url64")

    @Volatile
    private var constructorRef: Constructor<TtsVoiceAvatarDto>? = null

    override fun toString(): String =
        buildString(39) { append("GeneratedJsonAdapter(").append("TtsVoiceAvatarDto").append(')') }

    override fun fromJson(reader: JsonReader): TtsVoiceAvatarDto {
        reader.beginObject()
        var url64: String? = null
        var url256: String? = null
        // Bit 0 clears for url64 and bit 1 for url256; with only url256 present the mask ends as
        // 0xfffffffd, so url64 takes its default.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> { url64 = stringAdapter.fromJson(reader); mask = mask and 0xfffffffe.toInt() }
                1 -> { url256 = stringAdapter.fromJson(reader); mask = mask and 0xfffffffd.toInt() }
            }
        }
        reader.endObject()
        // 0xfffffffc has both low bits cleared, meaning both keys were read.
        if (mask == 0xfffffffc.toInt()) {
            return TtsVoiceAvatarDto(
                url64,
                url256,
            )
        }
        // Resolved once on the first partial object, then reused from constructorRef.
        val localConstructor: Constructor<TtsVoiceAvatarDto> = constructorRef ?:
            TtsVoiceAvatarDto::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        return localConstructor.newInstance(
            url64,
            url256,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: TtsVoiceAvatarDto?) {
        // Throws instead of writing null; both properties are written even when they hold null, so
        // null output is left to the string adapter and writer.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url64")
        stringAdapter.toJson(writer, value.url64)
        writer.name("url256")
        stringAdapter.toJson(writer, value.url256)
        writer.endObject()
    }
}
