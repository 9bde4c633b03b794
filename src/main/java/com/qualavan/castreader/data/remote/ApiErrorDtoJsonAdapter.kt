/*
 * Reads and writes ApiErrorDto with Moshi's streaming reader and writer, handing each value to a
 * nested adapter taken from the Moshi instance. fromJson records in a bit mask which of the five
 * keys appeared. If all five were present it calls the constructor directly; otherwise it calls
 * the Kotlin defaults constructor through reflection and caches that constructor. toJson writes
 * the five keys in a fixed order.
 */
package com.qualavan.castreader.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ApiErrorDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiErrorDto>() {
  /**
   * selectName returns a key's position in this list, so the order here fixes the case numbers
   * used in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "nextCreateAt",
      "next_create_at", "data")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  private val nullableVoiceCloneCreationDtoAdapter: JsonAdapter<VoiceCloneCreationDto?> =
      moshi.adapter(VoiceCloneCreationDto::class.java, emptySet(), "data")

  /**
   * Filled on first use by the reflective branch; a race between threads only repeats the lookup,
   * which returns an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<ApiErrorDto>? = null

  public override fun fromJson(reader: JsonReader): ApiErrorDto {
    var code: String? = null
    var message: String? = null
    var nextCreateAt: String? = null
    var snakeNextCreateAt: String? = null
    var data: VoiceCloneCreationDto? = null
    // All 32 bits start set. Reading a key clears its bit, from code at bit 0 to data at bit 4,
    // even when the value is JSON null. A repeated key overwrites the earlier value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          code = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          message = nullableStringAdapter.fromJson(reader)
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
        4 -> {
          data = nullableVoiceCloneCreationDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This is equal only when bits 0 to 4 are all clear. With just code and data present the mask
    // is 0xffffffee, which leaves bits 1 to 3 set, so the defaults constructor supplies message
    // and both next-create fields.
    if (mask0 == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ApiErrorDto(
          code = code,
          message = message,
          nextCreateAt = nextCreateAt,
          snakeNextCreateAt = snakeNextCreateAt,
          data = data
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ApiErrorDto> = this.constructorRef ?:
          ApiErrorDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, VoiceCloneCreationDto::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // The trailing null fills the marker parameter that sets the defaults constructor apart from
      // the normal one.
      return localConstructor.newInstance(
          code,
          message,
          nextCreateAt,
          snakeNextCreateAt,
          data,
          mask0,
          null
      )
    }
  }

  /**
   * Whether null fields appear in the output depends on the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: ApiErrorDto?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("nextCreateAt")
    nullableStringAdapter.toJson(writer, value_.nextCreateAt)
    writer.name("next_create_at")
    nullableStringAdapter.toJson(writer, value_.snakeNextCreateAt)
    writer.name("data")
    nullableVoiceCloneCreationDtoAdapter.toJson(writer, value_.data)
    writer.endObject()
  }

  /**
   * Capacity 33 is exactly the length of GeneratedJsonAdapter(ApiErrorDto).
   */
  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ApiErrorDto").append(')') }
}
