/*
 * Reads and writes AlipayConfirmResponse, whose three properties are all optional with null
 * defaults. fromJson records in mask0 which of code, message and data appeared. When all three
 * appeared it calls the plain constructor; otherwise it calls Kotlin's default-arguments
 * constructor, found by reflection once and kept in constructorRef. toJson emits the three names
 * in a fixed order.
 */
package com.qualavan.castreader.billing

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class AlipayConfirmResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AlipayConfirmResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "data")

  /**
   * Reading into Any yields Moshi's untyped values, so a numeric code such as 200 arrives as the
   * Double 200.0.
   */
  private val codeAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "code")

  private val messageAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "message")

  private val dataAdapter: JsonAdapter<AlipayConfirmData?> =
      moshi.adapter(AlipayConfirmData::class.java, emptySet(), "data")

  /**
   * Filled lazily from fromJson. Two threads racing here at most repeat the getDeclaredConstructor
   * lookup.
   */
  @Volatile
  private var constructorRef: Constructor<AlipayConfirmResponse>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("AlipayConfirmResponse").append(')') }

  override fun fromJson(reader: JsonReader): AlipayConfirmResponse {
    var code: Any? = null
    var message: String? = null
    var data: AlipayConfirmData? = null
    // All bits start set. A set bit tells the default-arguments constructor to use that
    // parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // value is present => clear the bit in mask0
          mask0 = mask0 and 1.inv()
          code = codeAdapter.fromJson(reader)
        }
        1 -> {
          // value is present => clear the bit in mask0
          mask0 = mask0 and 2.inv()
          message = messageAdapter.fromJson(reader)
        }
        2 -> {
          // value is present => clear the bit in mask0
          mask0 = mask0 and 4.inv()
          data = dataAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1 with bits 0, 1 and 2 cleared is -8, meaning every key was present and no default is
    // needed. Example: if only message is present, mask0 is -3 and the reflective path runs.
    if (mask0 == -8) {
      return AlipayConfirmResponse(
          code = code,
          message = message,
          data = data
      )
    } else {
      val localConstructor: Constructor<AlipayConfirmResponse> = this.constructorRef ?:
          AlipayConfirmResponse::class.java.getDeclaredConstructor(Any::class.java,
          String::class.java, AlipayConfirmData::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the DefaultConstructorMarker slot, after the mask that chooses
      // which defaults apply.
      return localConstructor.newInstance(
          code,
          message,
          data,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AlipayConfirmResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    // With a null code or data, whether the name appears in the output depends on the writer's
    // serializeNulls setting.
    codeAdapter.toJson(writer, value_.code)
    writer.name("message")
    messageAdapter.toJson(writer, value_.message)
    writer.name("data")
    dataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
