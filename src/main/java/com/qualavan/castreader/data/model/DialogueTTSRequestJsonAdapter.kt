/*
 * Converts a DialogueTTSRequest to and from a JSON object with Moshi. fromJson matches each key
 * against options, decodes the value with one of the delegate adapters built in the constructor,
 * and records in mask0 which defaulted fields were read. If every defaulted field was read, it
 * calls the primary constructor. Otherwise it calls the defaults constructor through reflection,
 * cached in constructorRef, so that absent fields take the class's defaults. toJson writes all
 * seven keys in one fixed order.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class DialogueTTSRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DialogueTTSRequest>() {
  /**
   * selectName returns the position of a key in this list, and the when branches in fromJson
   * depend on those positions. Reordering or inserting a name means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("input", "dialogues", "voice",
      "language", "speed", "session_id", "session_index")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "input")

  private val listOfDialogueInfoAdapter: JsonAdapter<List<DialogueInfo>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DialogueInfo::class.java),
      emptySet(), "dialogues")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "speed")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "sessionId")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "sessionIndex")

  /**
   * The reflective constructor lookup is done once and cached. Two threads may both look it up at
   * the same time, but each finds the same constructor, so either write is fine.
   */
  @Volatile
  private var constructorRef: Constructor<DialogueTTSRequest>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("DialogueTTSRequest").append(')')
  }

  override fun fromJson(reader: JsonReader): DialogueTTSRequest {
    var input: String? = null
    var dialogues: List<DialogueInfo>? = null
    var voice: String? = null
    var language: String? = null
    // speed starts at 0.0 rather than null because the defaults constructor takes a primitive
    // double. When "speed" is absent, its mask bit stays set and the constructor uses the default
    // in place of this value.
    var speed: Double? = 0.0
    var sessionId: String? = null
    var sessionIndex: Int? = null
    // Each bit stands for one constructor parameter: bit 0 is input, bit 1 is dialogues, bits 2 to
    // 6 are voice through session_index. A set bit means "use the default". Reading a defaulted
    // key clears its bit. Bits 0 and 1 are never cleared because those two fields have no default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Index -1 means the key is not in options, and its value is skipped. If a key appears
      // twice, the later value replaces the earlier one, and its bit stays cleared.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // input
          input = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("input", "input", reader)
        }
        1 -> {
          // dialogues
          dialogues = listOfDialogueInfoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("dialogues", "dialogues", reader)
        }
        2 -> {
          // voice
          voice = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("voice", "voice", reader)
          // Clears bit 2 (voice). The bit is cleared only after a non-null value is stored, so
          // voice!! below cannot fail.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // language
          language = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("language", "language", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // speed
          speed = doubleAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("speed", "speed", reader)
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
      }
    }
    reader.endObject()
    // 0xffffff83 leaves only bits 0, 1 and 7 and up set, which means all five defaulted keys were
    // read. Example: a body without "language" leaves bit 3 set, giving 0xffffff8b, so the
    // reflective branch runs.
    if (mask0 == 0xffffff83.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return DialogueTTSRequest(
        input = input ?: throw Util.missingProperty("input", "input", reader),
        dialogues = dialogues ?: throw Util.missingProperty("dialogues", "dialogues", reader),
        voice = voice!!,
        language = language!!,
        speed = speed!!,
        sessionId = sessionId,
        sessionIndex = sessionIndex
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<DialogueTTSRequest> = this.constructorRef ?:
          DialogueTTSRequest::class.java.getDeclaredConstructor(String::class.java,
          List::class.java, String::class.java, String::class.java, Double::class.javaPrimitiveType,
          String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments are the seven fields in order, then mask0, then null for the
      // constructor-marker parameter. A missing input or dialogues throws here, before the
      // constructor is called.
      return localConstructor.newInstance(
          input ?: throw Util.missingProperty("input", "input", reader),
          dialogues ?: throw Util.missingProperty("dialogues", "dialogues", reader),
          voice,
          language,
          speed,
          sessionId,
          sessionIndex,
          mask0,
          null
      )
    }
  }

  /**
   * The value itself must not be null. Whether a null session_id or session_index appears in the
   * output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: DialogueTTSRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("input")
    stringAdapter.toJson(writer, value_.input)
    writer.name("dialogues")
    listOfDialogueInfoAdapter.toJson(writer, value_.dialogues)
    writer.name("voice")
    stringAdapter.toJson(writer, value_.voice)
    writer.name("language")
    stringAdapter.toJson(writer, value_.language)
    writer.name("speed")
    doubleAdapter.toJson(writer, value_.speed)
    writer.name("session_id")
    nullableStringAdapter.toJson(writer, value_.sessionId)
    writer.name("session_index")
    nullableIntAdapter.toJson(writer, value_.sessionIndex)
    writer.endObject()
  }
}
