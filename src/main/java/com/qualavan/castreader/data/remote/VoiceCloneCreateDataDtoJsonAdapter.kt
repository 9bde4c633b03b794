/*
 * Reads and writes VoiceCloneCreateDataDto, whose seven properties are all nullable and all
 * optional. Each key maps to its own property in both its camelCase and its snake_case spelling,
 * and fromJson does not merge the two, so code using the result must check both. A bit mask
 * records which keys appeared. The plain constructor is used only when all seven keys were
 * present; otherwise a cached reflective default-arguments constructor is used. toJson writes all
 * seven keys every time.
 */
package com.qualavan.castreader.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VoiceCloneCreateDataDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VoiceCloneCreateDataDto>() {
  /**
   * Index i here is also bit i in the mask: voice 0, voiceId 1, voice_id 2, createdAt 3,
   * created_at 4, sampleUrl 5 and sample_url 6.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("voice", "voiceId", "voice_id",
      "createdAt", "created_at", "sampleUrl", "sample_url")

  /**
   * The nested object is read by whatever adapter Moshi supplies for ClonedVoiceDto; a JSON null
   * gives a null voice.
   */
  private val nullableClonedVoiceDtoAdapter: JsonAdapter<ClonedVoiceDto?> =
      moshi.adapter(ClonedVoiceDto::class.java, emptySet(), "voice")

  /**
   * One nullable String adapter serves all six string keys.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "voiceId")

  @Volatile
  private var constructorRef: Constructor<VoiceCloneCreateDataDto>? = null

  public override fun toString(): String = "GeneratedJsonAdapter(VoiceCloneCreateDataDto)"

  public override fun fromJson(reader: JsonReader): VoiceCloneCreateDataDto {
    var voice: ClonedVoiceDto? = null
    var voiceId: String? = null
    var snakeVoiceId: String? = null
    var createdAt: String? = null
    var snakeCreatedAt: String? = null
    var sampleUrl: String? = null
    var snakeSampleUrl: String? = null
    // No field is required, so an absent key or a JSON null never throws in this method.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
          // Unknown keys, including any spelling not listed in options, are skipped together with
          // their values.
          continue
        }
        0 -> {
          voice = nullableClonedVoiceDtoAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          voiceId = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          // A snake_case key fills its own property and leaves the camelCase one untouched, so
          // {"voice_id":"a"} gives voiceId null and snakeVoiceId "a".
          snakeVoiceId = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          createdAt = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          snakeCreatedAt = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          sampleUrl = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          snakeSampleUrl = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffff80 is -1 with bits 0 to 6 cleared, which is reached only when all seven keys
    // appeared; a body that uses just one spelling of each value leaves some bits set and goes to
    // the other branch.
    return if (mask == 0xffffff80.toInt()) {
      VoiceCloneCreateDataDto(
          voice = voice,
          voiceId = voiceId,
          snakeVoiceId = snakeVoiceId,
          createdAt = createdAt,
          snakeCreatedAt = snakeCreatedAt,
          sampleUrl = sampleUrl,
          snakeSampleUrl = snakeSampleUrl
      )
    } else {
      val localConstructor: Constructor<VoiceCloneCreateDataDto> = this.constructorRef ?:
          VoiceCloneCreateDataDto::class.java.getDeclaredConstructor(ClonedVoiceDto::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Example: {"voice_id":"a"} gives a mask of 0xfffffffb; bits 0, 1 and 3 to 6 stay set, so
      // those six properties take their null defaults.
      localConstructor.newInstance(
          voice,
          voiceId,
          snakeVoiceId,
          createdAt,
          snakeCreatedAt,
          sampleUrl,
          snakeSampleUrl,
          mask,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: VoiceCloneCreateDataDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("voice")
    nullableClonedVoiceDtoAdapter.toJson(writer, value.voice)
    // Both spellings of each value are written side by side, each taken from its own property.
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
}
