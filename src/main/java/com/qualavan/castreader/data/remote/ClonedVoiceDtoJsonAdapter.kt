/*
 * Converts ClonedVoiceDto to and from JSON, treating the camel-case and snake-case spelling of
 * each value as separate keys. fromJson reads whichever keys are present, clears one mask bit per
 * key, and picks the direct constructor only when all six keys appeared. Otherwise it passes the
 * mask to the defaults constructor, which is looked up once by reflection and then reused.
 */
package com.qualavan.castreader.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ClonedVoiceDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ClonedVoiceDto>() {
  /**
   * An object carrying both spellings of a value fills both fields, because the two spellings are
   * matched as separate keys.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("voiceId", "voice_id", "createdAt",
      "created_at", "sampleUrl", "sample_url")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "voiceId")

  /**
   * Lazily cached reflective constructor, shared by every call made on this adapter instance.
   */
  @Volatile
  private var constructorRef: Constructor<ClonedVoiceDto>? = null

  public override fun fromJson(reader: JsonReader): ClonedVoiceDto {
    // Bit i is cleared when options entry i is read, so six present keys clear bits 0 to 5. A JSON
    // null still clears its bit.
    var mask0 = -1
    var voiceId: String? = null
    var snakeVoiceId: String? = null
    var createdAt: String? = null
    var snakeCreatedAt: String? = null
    var sampleUrl: String? = null
    var snakeSampleUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          voiceId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          snakeVoiceId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          createdAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          snakeCreatedAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          sampleUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          snakeSampleUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName and skipValue together discard the unknown key and its whole value, whether
          // that value is nested or not.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 has bits 0 to 5 clear. If only voice_id and created_at arrive, the mask is
    // 0xfffffff5, and the other four parameters take their defaults through the reflective path.
    if (mask0 == 0xffffffc0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ClonedVoiceDto(
          voiceId = voiceId,
          snakeVoiceId = snakeVoiceId,
          createdAt = createdAt,
          snakeCreatedAt = snakeCreatedAt,
          sampleUrl = sampleUrl,
          snakeSampleUrl = snakeSampleUrl
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ClonedVoiceDto> = this.constructorRef ?:
          ClonedVoiceDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // Arguments follow the constructor's parameter order, then the mask, then null for the
      // marker parameter.
      return localConstructor.newInstance(
          voiceId,
          snakeVoiceId,
          createdAt,
          snakeCreatedAt,
          sampleUrl,
          snakeSampleUrl,
          mask0,
          null
      )
    }
  }

  /**
   * Writes all six keys, pairing each spelling with its own property.
   */
  public override fun toJson(writer: JsonWriter, value_: ClonedVoiceDto?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("voiceId")
    nullableStringAdapter.toJson(writer, value_.voiceId)
    writer.name("voice_id")
    nullableStringAdapter.toJson(writer, value_.snakeVoiceId)
    writer.name("createdAt")
    nullableStringAdapter.toJson(writer, value_.createdAt)
    writer.name("created_at")
    nullableStringAdapter.toJson(writer, value_.snakeCreatedAt)
    writer.name("sampleUrl")
    nullableStringAdapter.toJson(writer, value_.sampleUrl)
    writer.name("sample_url")
    nullableStringAdapter.toJson(writer, value_.snakeSampleUrl)
    writer.endObject()
  }

  /**
   * 36 is the length of GeneratedJsonAdapter(ClonedVoiceDto).
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ClonedVoiceDto").append(')') }
}
