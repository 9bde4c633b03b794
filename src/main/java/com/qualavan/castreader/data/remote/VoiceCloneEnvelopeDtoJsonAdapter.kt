/*
 * Parses and writes VoiceCloneEnvelopeDto with Moshi, where voices may arrive inside a data object
 * (parsed by the VoiceCloneListDto adapter) or as a top-level voices array, alongside both
 * spellings of the next creation time. fromJson records the keys present in a mask to choose the
 * direct constructor or a cached reflective defaults constructor. toJson writes the four keys in
 * declaration order and does not merge the nested and top-level forms.
 */
package com.qualavan.castreader.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VoiceCloneEnvelopeDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VoiceCloneEnvelopeDto>() {
    /**
     * Index order here is what the when branches in fromJson match against.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data",
            "voices",
            "nextCreateAt",
            "next_create_at")

    private val nullableVoiceCloneListDtoAdapter: JsonAdapter<VoiceCloneListDto?> =
            moshi.adapter(VoiceCloneListDto::class.java, emptySet(), "data")

    /**
     * Built from a parameterized List type so Moshi resolves an element adapter for
     * ClonedVoiceDto; a missing voices key leaves null, not an empty list.
     */
    private val nullableListOfClonedVoiceDtoAdapter: JsonAdapter<List<ClonedVoiceDto>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ClonedVoiceDto::class.java), emptySet(),
            "voices")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "nextCreateAt")

    @Volatile
    private var constructorRef: Constructor<VoiceCloneEnvelopeDto>? = null

    override fun fromJson(reader: JsonReader): VoiceCloneEnvelopeDto {
        var data: VoiceCloneListDto? = null
        var voices: List<ClonedVoiceDto>? = null
        var nextCreateAt: String? = null
        var snakeNextCreateAt: String? = null
        // Bits 0 to 3 map to data, voices, nextCreateAt and next_create_at; each is cleared when
        // its key is read, even if the value is JSON null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    data = nullableVoiceCloneListDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    voices = nullableListOfClonedVoiceDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    nextCreateAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    snakeNextCreateAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 has the four low bits cleared, so all keys were seen; a body with only data
        // gives 0xfffffffe and goes through the defaults constructor.
        if (mask0 == 0xfffffff0.toInt()) {
            return VoiceCloneEnvelopeDto(data = data, voices = voices, nextCreateAt = nextCreateAt,
                    snakeNextCreateAt = snakeNextCreateAt)
        } else {
            // MutableList::class.java is java.util.List, the erased JVM type of the voices
            // parameter; the mask and a null marker follow the four fields.
            val localConstructor: Constructor<VoiceCloneEnvelopeDto> = this.constructorRef ?:
                VoiceCloneEnvelopeDto::class.java.getDeclaredConstructor(VoiceCloneListDto::class.java,
                        MutableList::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(data, voices, nextCreateAt, snakeNextCreateAt, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: VoiceCloneEnvelopeDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        nullableVoiceCloneListDtoAdapter.toJson(writer, value.data)
        writer.name("voices")
        nullableListOfClonedVoiceDtoAdapter.toJson(writer, value.voices)
        writer.name("nextCreateAt")
        nullableStringAdapter.toJson(writer, value.nextCreateAt)
        writer.name("next_create_at")
        nullableStringAdapter.toJson(writer, value.snakeNextCreateAt)
        writer.endObject()
    }

    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("VoiceCloneEnvelopeDto").append(')') }
}
