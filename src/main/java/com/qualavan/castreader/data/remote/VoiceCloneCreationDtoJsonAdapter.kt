/*
 * Converts VoiceCloneCreationDto to and from JSON with Moshi, treating nextCreateAt and
 * next_create_at as two independent string fields. fromJson tracks the keys it finds in a bit mask
 * to decide whether the primary constructor or a cached reflective defaults constructor builds the
 * result. toJson always names both keys.
 */
package com.qualavan.castreader.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VoiceCloneCreationDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VoiceCloneCreationDto>() {
    /**
     * The order fixes the indexes 0 and 1 handled in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("nextCreateAt", "next_create_at")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "nextCreateAt")

    @Volatile
    private var constructorRef: Constructor<VoiceCloneCreationDto>? = null

    override fun fromJson(reader: JsonReader): VoiceCloneCreationDto {
        var nextCreateAt: String? = null
        var snakeNextCreateAt: String? = null
        // Bit 0 stands for nextCreateAt and bit 1 for next_create_at; each bit is cleared when its
        // key is read, even if the value is JSON null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    nextCreateAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    snakeNextCreateAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means both bits were cleared; with only next_create_at present, mask0 ends as
        // 0xfffffffd, so the reflective path runs and nextCreateAt takes its null default.
        if (mask0 == 0xfffffffc.toInt()) {
            return VoiceCloneCreationDto(nextCreateAt = nextCreateAt, snakeNextCreateAt = snakeNextCreateAt)
        } else {
            // The lookup result is stored in constructorRef, so reflection usually happens once
            // per adapter; the trailing null passed later fills the marker parameter.
            val localConstructor: Constructor<VoiceCloneCreationDto> = this.constructorRef ?:
                VoiceCloneCreationDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            return localConstructor.newInstance(nextCreateAt, snakeNextCreateAt, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: VoiceCloneCreationDto?) {
        // A null DTO is refused here; wrapping the adapter with nullSafe() is what handles null
        // values.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("nextCreateAt")
        nullableStringAdapter.toJson(writer, value.nextCreateAt)
        writer.name("next_create_at")
        nullableStringAdapter.toJson(writer, value.snakeNextCreateAt)
        writer.endObject()
    }

    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("VoiceCloneCreationDto").append(')') }
}
