/*
 * Decodes and encodes AlipayPlansResponse, an envelope of an untyped code and an AlipayPlansData
 * payload. fromJson hands data to the AlipayPlansData adapter obtained from the same Moshi
 * instance, and tracks in mask0 which of the two keys appeared. It then builds the result
 * directly, or through a reflectively found default-arguments constructor that is cached. toJson
 * writes code, then data.
 */
package com.qualavan.castreader.billing

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class AlipayPlansResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AlipayPlansResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("code", "data")

  /**
   * Untyped decoding keeps whatever JSON shape code has. A number like 0 comes back as the Double
   * 0.0, so an equality check against an Int literal is false.
   */
  private val codeAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "code")

  private val dataAdapter: JsonAdapter<AlipayPlansData?> = moshi.adapter(AlipayPlansData::class.java,
      emptySet(), "data")

  @Volatile
  private var constructorRef: Constructor<AlipayPlansResponse>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("AlipayPlansResponse").append(')') }

  override fun fromJson(reader: JsonReader): AlipayPlansResponse {
    var code: Any? = null
    var data: AlipayPlansData? = null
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
    // -4 is -1 with bits 0 and 1 cleared, so both keys were seen. With only data present, mask0 is
    // -3, and the default-arguments constructor sets code to null.
    if (mask0 == -4) {
      return AlipayPlansResponse(
          code = code,
          data = data
      )
    } else {
      val localConstructor: Constructor<AlipayPlansResponse> = this.constructorRef ?:
          AlipayPlansResponse::class.java.getDeclaredConstructor(Any::class.java,
          AlipayPlansData::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // The mask and a null marker follow the real arguments to fit the reflected signature.
      return localConstructor.newInstance(
          code,
          data,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AlipayPlansResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    codeAdapter.toJson(writer, value_.code)
    writer.name("data")
    dataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
