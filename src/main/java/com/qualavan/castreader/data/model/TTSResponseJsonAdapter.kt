/*
 * Converts TTSResponse to and from JSON with Moshi, mapping snake_case keys such as audio_format
 * onto the Kotlin properties. fromJson reads keys in any order, skips unknown ones, and records in
 * a bit mask which optional keys appeared. That mask then chooses between the plain constructor
 * and a cached reflective one that fills in defaults. toJson writes all seven keys in a fixed
 * order.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TTSResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TTSResponse>() {
  /**
   * selectName returns a name's index in this list, so this order must match the when branches in
   * fromJson: 0 is audio and 6 is speaker.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("audio", "audio_format",
      "timestamps", "duration", "processed_text", "unprocessed_text", "speaker")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "audio")

  /**
   * Shared by all four optional string properties, not only audioFormat.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "audioFormat")

  private val nullableListOfTTSTimestampAdapter: JsonAdapter<List<TTSTimestamp>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TTSTimestamp::class.java),
      emptySet(), "timestamps")

  /**
   * javaObjectType asks for the boxed Double adapter, which can return null for a JSON null.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "duration")

  @Volatile
  private var constructorRef: Constructor<TTSResponse>? = null

  /**
   * Capacity 33 is the length of GeneratedJsonAdapter(TTSResponse): 21 + 11 + 1.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("TTSResponse").append(')')
      }

  @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
  override fun fromJson(reader: JsonReader): TTSResponse {
    var audio: String? = null
    var audioFormat: String? = null
    var timestamps: List<TTSTimestamp>? = null
    var duration: Double? = null
    var processedText: String? = null
    var unprocessedText: String? = null
    var speaker: String? = null
    // Starts with every bit set. Bits 1 to 6 stand for audioFormat through speaker and are cleared
    // when that key is read, even if its value is a JSON null. Bit 0 (audio) is never cleared,
    // because audio has no default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null fails here with unexpectedNull, while a missing key fails later with
          // missingProperty; a repeated key overwrites the earlier value.
          audio = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("audio", "audio",
              reader)
        }
        1 -> {
          audioFormat = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          timestamps = nullableListOfTTSTimestampAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          duration = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          processedText = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          unprocessedText = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          speaker = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        -1 -> {
          // Unknown keys are consumed whole, nested values included, so the reader stays aligned.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff81 has exactly bits 1 to 6 cleared, which means all six optional keys were read.
    if (mask0 == 0xffffff81.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return TTSResponse(
          audio = audio ?: throw Util.missingProperty("audio", "audio", reader),
          audioFormat = audioFormat,
          timestamps = timestamps,
          duration = duration,
          processedText = processedText,
          unprocessedText = unprocessedText,
          speaker = speaker
      )
    }
    // Reflectively invoke the synthetic defaults constructor (lazily cached)
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<TTSResponse> = this.constructorRef ?:
        TTSResponse::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            List::class.java, Double::class.javaObjectType, String::class.java, String::class.java,
            String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Set mask bits pick defaults: JSON with only audio and duration gives mask0 0xfffffff7, so
    // bits 1, 2, 4, 5 and 6 select defaults for the other five fields. The final null fills the
    // marker parameter.
    return localConstructor.newInstance(
        audio ?: throw Util.missingProperty("audio", "audio", reader),
        audioFormat,
        timestamps,
        duration,
        processedText,
        unprocessedText,
        speaker,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: TTSResponse?) {
    // Null must be handled by wrapping with nullSafe(); this adapter rejects it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key is written even when its value is null; whether null entries appear depends on the
    // writer's serializeNulls setting.
    writer.name("audio")
    stringAdapter.toJson(writer, value_.audio)
    writer.name("audio_format")
    nullableStringAdapter.toJson(writer, value_.audioFormat)
    writer.name("timestamps")
    nullableListOfTTSTimestampAdapter.toJson(writer, value_.timestamps)
    writer.name("duration")
    nullableDoubleAdapter.toJson(writer, value_.duration)
    writer.name("processed_text")
    nullableStringAdapter.toJson(writer, value_.processedText)
    writer.name("unprocessed_text")
    nullableStringAdapter.toJson(writer, value_.unprocessedText)
    writer.name("speaker")
    nullableStringAdapter.toJson(writer, value_.speaker)
    writer.endObject()
  }
}
