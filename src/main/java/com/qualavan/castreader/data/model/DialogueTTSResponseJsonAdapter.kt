/*
 * Converts a DialogueTTSResponse to and from a JSON object with Moshi. Only "audio" is required;
 * the other eight keys fall back to the class's defaults when absent. fromJson maps each key
 * through options to a delegate adapter and clears a bit in mask0 for each optional key it reads.
 * If all optional keys are present, it calls the primary constructor. Otherwise it calls the
 * reflective defaults constructor, cached in constructorRef. toJson writes every key, including
 * the "segement_number" spelling.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class DialogueTTSResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DialogueTTSResponse>() {
  /**
   * The positions in this list are the branch numbers in fromJson, so the two must change
   * together. The spelling "segement_number" is the exact key that is both read and written.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("audio", "timestamps", "duration",
      "processed_text", "unprocessed_text", "session_id", "session_index", "segement_number",
      "speaker")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "audio")

  private val nullableListOfTTSTimestampAdapter: JsonAdapter<List<TTSTimestamp>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TTSTimestamp::class.java),
      emptySet(), "timestamps")

  /**
   * Uses the boxed Double type so that a JSON null decodes to null instead of failing.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "duration")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "processedText")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "sessionIndex")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "segmentNumber")

  /**
   * Looked up lazily and cached. If two threads race, both find the same constructor, so the race
   * is harmless.
   */
  @Volatile
  private var constructorRef: Constructor<DialogueTTSResponse>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("DialogueTTSResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): DialogueTTSResponse {
    var audio: String? = null
    var timestamps: List<TTSTimestamp>? = null
    var duration: Double? = null
    var processedText: String? = null
    var unprocessedText: String? = null
    var sessionId: String? = null
    var sessionIndex: Int? = null
    // segmentNumber starts at 0 rather than null because the defaults constructor takes a
    // primitive int for it. If "segement_number" is absent, bit 7 stays set and the constructor
    // uses the class default of 1.
    var segmentNumber: Int? = 0
    var speaker: String? = null
    // Bit 0 is audio (never cleared, since it has no default). Bits 1 to 8 are timestamps through
    // speaker, in declaration order. A set bit tells the defaults constructor to use that
    // parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // audio
          audio = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("audio", "audio",
              reader)
        }
        1 -> {
          // timestamps
          timestamps = nullableListOfTTSTimestampAdapter.fromJson(reader)
          // Unlike audio or segement_number, a JSON null here is accepted and still counts as
          // present, so the bit is cleared.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // duration
          duration = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // processed_text
          processedText = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // unprocessed_text
          unprocessedText = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          // session_id
          sessionId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          // session_index
          sessionIndex = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          // segement_number
          segmentNumber = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("segmentNumber", "segement_number", reader)
          // An explicit null for segement_number throws rather than falling back to 1, because
          // intAdapter does not accept null.
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          // speaker
          speaker = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffe01 has bits 1 to 8 cleared, meaning every optional key was read. Example: a body
    // with only "audio" and "segement_number" gives 0xffffff7f, because only bit 7 was cleared.
    // That value differs, so the reflective path fills the other seven fields with their defaults.
    if (mask0 == 0xfffffe01.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return DialogueTTSResponse(
        audio = audio ?: throw Util.missingProperty("audio", "audio", reader),
        timestamps = timestamps,
        duration = duration,
        processedText = processedText,
        unprocessedText = unprocessedText,
        sessionId = sessionId,
        sessionIndex = sessionIndex,
        segmentNumber = segmentNumber!!,
        speaker = speaker
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<DialogueTTSResponse> = this.constructorRef ?:
          DialogueTTSResponse::class.java.getDeclaredConstructor(String::class.java,
          List::class.java, Double::class.javaObjectType, String::class.java, String::class.java,
          String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
          it }
      // The arguments are the nine fields in declaration order, then mask0, then null for the
      // marker parameter. An absent audio key throws here.
      return localConstructor.newInstance(
          audio ?: throw Util.missingProperty("audio", "audio", reader),
          timestamps,
          duration,
          processedText,
          unprocessedText,
          sessionId,
          sessionIndex,
          segmentNumber,
          speaker,
          mask0,
          null
      )
    }
  }

  /**
   * A null value throws. With a writer that does not serialize nulls, the null optional fields are
   * left out of the output.
   */
  override fun toJson(writer: JsonWriter, value_: DialogueTTSResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("audio")
    stringAdapter.toJson(writer, value_.audio)
    writer.name("timestamps")
    nullableListOfTTSTimestampAdapter.toJson(writer, value_.timestamps)
    writer.name("duration")
    nullableDoubleAdapter.toJson(writer, value_.duration)
    writer.name("processed_text")
    nullableStringAdapter.toJson(writer, value_.processedText)
    writer.name("unprocessed_text")
    nullableStringAdapter.toJson(writer, value_.unprocessedText)
    writer.name("session_id")
    nullableStringAdapter.toJson(writer, value_.sessionId)
    writer.name("session_index")
    nullableIntAdapter.toJson(writer, value_.sessionIndex)
    // The key keeps the spelling used in options, so output written here reads back through
    // fromJson.
    writer.name("segement_number")
    intAdapter.toJson(writer, value_.segmentNumber)
    writer.name("speaker")
    nullableStringAdapter.toJson(writer, value_.speaker)
    writer.endObject()
  }
}
