/*
 * Converts CharacterStageInfo to and from a JSON object keyed stageName, chapterStart, chapterEnd,
 * defaultEmotions and description. fromJson collects each key into a nullable local, skips unknown
 * keys and tracks in a bitmask which of the two defaultable parameters was seen. When both were
 * seen it calls the constructor directly; otherwise it uses a reflectively found defaults
 * constructor cached in constructorRef. toJson writes all five names in a fixed order.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CharacterStageInfoJsonAdapter(moshi: Moshi) : JsonAdapter<CharacterStageInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("stageName", "chapterStart",
      "chapterEnd", "defaultEmotions", "description")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "stageName")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "chapterStart")

  /**
   * Types.newParameterizedType builds the List<String> type, so Moshi supplies a collection
   * adapter with String elements.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "defaultEmotions")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "description")

  @Volatile
  private var constructorRef: Constructor<CharacterStageInfo>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("CharacterStageInfo").append(')') }

  @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS",
      "DEPRECATION_ERROR")
  public override fun fromJson(reader: JsonReader): CharacterStageInfo {
    // Bit 3 stands for defaultEmotions and bit 4 for description, matching their constructor
    // positions; a set bit asks for that parameter's default.
    var mask0 = -1
    var stageName = null as String?
    var chapterStart = null as Int?
    var chapterEnd = null as Int?
    var defaultEmotions = null as List<String>?
    var description = null as String?
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null for a required key fails here, while an absent key fails only after
          // the object is closed.
          stageName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stageName",
              "stageName", reader)
        }
        1 -> {
          chapterStart = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chapterStart",
              "chapterStart", reader)
        }
        2 -> {
          chapterEnd = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chapterEnd",
              "chapterEnd", reader)
        }
        3 -> {
          defaultEmotions = nullableListOfStringAdapter.fromJson(reader)
          // 0xfffffff7 clears bit 3 (value 8), marking defaultEmotions as present even if its
          // value was null.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          description = nullableStringAdapter.fromJson(reader)
          // 0xffffffef clears bit 4 (value 16) for description.
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -25 is -1 with 8 and 16 cleared, so both optional keys appeared. If only defaultEmotions
    // appeared, the mask is -9 and description takes its default through the reflective path; if
    // neither appeared, the mask stays -1.
    return if (mask0 == -25) {
      CharacterStageInfo(
        stageName = stageName ?: throw Util.missingProperty("stageName", "stageName", reader),
        chapterStart = chapterStart ?: throw Util.missingProperty("chapterStart", "chapterStart",
            reader),
        chapterEnd = chapterEnd ?: throw Util.missingProperty("chapterEnd", "chapterEnd", reader),
        defaultEmotions = defaultEmotions,
        description = description
      )
    } else {
      val localConstructor: Constructor<CharacterStageInfo> = this.constructorRef ?: run {
        // The parameter types are the five declared ones followed by the int mask and the marker
        // class; the final null argument below fills the marker slot.
        val tmpConstructor =
            CharacterStageInfo::class.java.getDeclaredConstructor(String::class.java,
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, List::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        // Stored after the lookup so later objects with a missing optional key reuse it;
        // concurrent first calls may each perform the lookup.
        this.constructorRef = tmpConstructor
        tmpConstructor
      }
      localConstructor.newInstance(
        stageName ?: throw Util.missingProperty("stageName", "stageName", reader),
        chapterStart ?: throw Util.missingProperty("chapterStart", "chapterStart", reader),
        chapterEnd ?: throw Util.missingProperty("chapterEnd", "chapterEnd", reader),
        defaultEmotions,
        description,
        mask0,
        null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: CharacterStageInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("stageName")
    stringAdapter.toJson(writer, value_.stageName)
    writer.name("chapterStart")
    intAdapter.toJson(writer, value_.chapterStart)
    writer.name("chapterEnd")
    intAdapter.toJson(writer, value_.chapterEnd)
    writer.name("defaultEmotions")
    // A null list or description goes to the nullable adapters, and whether the name/null pair
    // appears depends on the writer's serializeNulls setting.
    nullableListOfStringAdapter.toJson(writer, value_.defaultEmotions)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.endObject()
  }
}
