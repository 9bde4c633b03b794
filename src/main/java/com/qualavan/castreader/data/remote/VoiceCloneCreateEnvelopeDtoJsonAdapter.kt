/*
 * Reads and writes VoiceCloneCreateEnvelopeDto with Moshi's streaming JsonReader and JsonWriter.
 * It keeps the nested data object and the camelCase and snake_case spellings of the voice id,
 * creation time and sample URL as separate fields. fromJson records which keys appeared in a bit
 * mask, then uses either the plain constructor or a reflective defaults constructor that is cached
 * after first use. toJson writes all seven keys in a fixed order.
 */
package com.qualavan.castreader.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VoiceCloneCreateEnvelopeDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VoiceCloneCreateEnvelopeDto>() {
    /**
     * selectName returns a position in this list, so the when branches in fromJson depend on this
     * order; reordering names without renumbering the branches would put values into the wrong
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data",
            "voiceId",
            "voice_id",
            "createdAt",
            "created_at",
            "sampleUrl",
            "sample_url")

    private val nullableVoiceCloneCreateDataDtoAdapter: JsonAdapter<VoiceCloneCreateDataDto?> =
            moshi.adapter(VoiceCloneCreateDataDto::class.java, emptySet(), "data")

    /**
     * One String adapter serves all six string keys; the last argument only labels the field in
     * Moshi's error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "voiceId")

    /**
     * Volatile so a constructor looked up on one thread is seen by others; two threads racing may
     * both look it up, which only repeats the reflection.
     */
    @Volatile
    private var constructorRef: Constructor<VoiceCloneCreateEnvelopeDto>? = null

    override fun fromJson(reader: JsonReader): VoiceCloneCreateEnvelopeDto {
        var data: VoiceCloneCreateDataDto? = null
        var voiceId: String? = null
        var snakeVoiceId: String? = null
        var createdAt: String? = null
        var snakeCreatedAt: String? = null
        var sampleUrl: String? = null
        var snakeSampleUrl: String? = null
        // Starts with every bit set, and each key read clears its own bit (data is bit 0,
        // sample_url is bit 6); a key present with a JSON null still counts as read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    data = nullableVoiceCloneCreateDataDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    voiceId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    snakeVoiceId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    createdAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    snakeCreatedAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    sampleUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    snakeSampleUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                -1 -> {
                    // selectName leaves an unmatched name unread, so the name is skipped before
                    // its value, and unknown keys are ignored rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The seven low bits are all cleared only when every key was present, so the ordinary
        // constructor suffices; with only voice_id present, mask0 is -1 and 0xfffffffb =
        // 0xfffffffb, which fails this test.
        if (mask0 == 0xffffff80.toInt()) {
            return VoiceCloneCreateEnvelopeDto(
                data = data,
                voiceId = voiceId,
                snakeVoiceId = snakeVoiceId,
                createdAt = createdAt,
                snakeCreatedAt = snakeCreatedAt,
                sampleUrl = sampleUrl,
                snakeSampleUrl = snakeSampleUrl,
            )
        } else {
            // Kotlin's synthetic defaults constructor takes the fields, the mask and a marker; set
            // bits tell it to use the declared default, null here, for each field the JSON lacked.
            val localConstructor: Constructor<VoiceCloneCreateEnvelopeDto> = this.constructorRef
                ?: VoiceCloneCreateEnvelopeDto::class.java.getDeclaredConstructor(VoiceCloneCreateDataDto::class.java,
                        String::class.java, String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(data, voiceId, snakeVoiceId, createdAt, snakeCreatedAt, sampleUrl,
                    snakeSampleUrl, mask0, null)
        }
    }

    /**
     * Null fields are still given a name; whether they appear in the output depends on the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: VoiceCloneCreateEnvelopeDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        nullableVoiceCloneCreateDataDtoAdapter.toJson(writer, value.data)
        writer.name("voiceId")
        nullableStringAdapter.toJson(writer, value.voiceId)
        writer.name("voice_id")
        nullableStringAdapter.toJson(writer, value.snakeVoiceId)
        writer.name("createdAt")
        nullableStringAdapter.toJson(writer, value.createdAt)
        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value.snakeCreatedAt)
        writer.name("sampleUrl")
        nullableStringAdapter.toJson(writer, value.sampleUrl)
        writer.name("sample_url")
        nullableStringAdapter.toJson(writer, value.snakeSampleUrl)
        writer.endObject()
    }

    override fun toString(): String = buildString(49) {
            append("GeneratedJsonAdapter(").append("VoiceCloneCreateEnvelopeDto").append(')')
        }
}
