/*
 * Reads and writes CharacterRelation as a JSON object keyed charCode1, charCode2, relationType and
 * description. fromJson gathers values by key index, skips unknown keys and notes in a bitmask
 * whether description was seen. It then calls either the primary constructor or a cached
 * reflective constructor that fills the default. toJson writes the four names in a fixed order.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CharacterRelationJsonAdapter(moshi: Moshi) : JsonAdapter<CharacterRelation>() {
  /**
   * selectName returns the position in this list, so the when branches must follow the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("charCode1", "charCode2",
      "relationType", "description")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "charCode1")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "description")

  /**
   * Holds Kotlin's synthetic defaults constructor, which is looked up on the first object that
   * lacks description and reused after that; volatile so the stored reference is visible across
   * threads.
   */
  @Volatile
  private var constructorRef: Constructor<CharacterRelation>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("CharacterRelation").append(')') }

  @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS",
      "DEPRECATION_ERROR")
  public override fun fromJson(reader: JsonReader): CharacterRelation {
    // All bits start set, and a set bit i tells the defaults constructor to use parameter i's
    // default; only bit 3 (description) is ever cleared here.
    var mask0 = -1
    var charCode1 = null as String?
    var charCode2 = null as String?
    var relationType = null as String?
    var description = null as String?
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for a required key fails at once, while an absent key is
          // reported only after endObject.
          charCode1 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("charCode1",
              "charCode1", reader)
        }
        1 -> {
          charCode2 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("charCode2",
              "charCode2", reader)
        }
        2 -> {
          relationType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("relationType",
              "relationType", reader)
        }
        3 -> {
          description = nullableStringAdapter.fromJson(reader)
          // Bit 3 is cleared even when the value read is null, so an explicit null is kept instead
          // of the default.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -9 is -1 with bit 3 (value 8) cleared, meaning description appeared, so no parameter needs a
    // default.
    return if (mask0 == -9) {
      CharacterRelation(
        charCode1 = charCode1 ?: throw Util.missingProperty("charCode1", "charCode1", reader),
        charCode2 = charCode2 ?: throw Util.missingProperty("charCode2", "charCode2", reader),
        relationType = relationType ?: throw Util.missingProperty("relationType", "relationType",
            reader),
        description = description
      )
    } else {
      val localConstructor: Constructor<CharacterRelation> = this.constructorRef ?: run {
        val tmpConstructor = CharacterRelation::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = tmpConstructor
        tmpConstructor
      }
      // The trailing null fills the marker parameter of the synthetic constructor.
      localConstructor.newInstance(
        charCode1 ?: throw Util.missingProperty("charCode1", "charCode1", reader),
        charCode2 ?: throw Util.missingProperty("charCode2", "charCode2", reader),
        relationType ?: throw Util.missingProperty("relationType", "relationType", reader),
        description,
        mask0,
        null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: CharacterRelation?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("charCode1")
    stringAdapter.toJson(writer, value_.charCode1)
    writer.name("charCode2")
    stringAdapter.toJson(writer, value_.charCode2)
    writer.name("relationType")
    stringAdapter.toJson(writer, value_.relationType)
    // Whether a null description is emitted depends on the writer's serializeNulls setting.
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.endObject()
  }
}
