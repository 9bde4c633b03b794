/*
 * Converts AlipayConfirmRequest to and from a JSON object whose only field is a required
 * outTradeNo string. fromJson walks the object's names, keeps outTradeNo and skips any other key.
 * toJson writes that one field back.
 */
package com.qualavan.castreader.billing

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AlipayConfirmRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AlipayConfirmRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("outTradeNo")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "outTradeNo")

  /**
   * The capacity 42 is the exact length of GeneratedJsonAdapter(AlipayConfirmRequest): 21 + 20 + 1
   * characters.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("AlipayConfirmRequest").append(')') }

  override fun fromJson(reader: JsonReader): AlipayConfirmRequest {
    var outTradeNo: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws here at once. A missing key is only caught after endObject,
        // by missingProperty.
        0 -> outTradeNo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("outTradeNo",
            "outTradeNo", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are dropped, so extra server fields never fail the parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AlipayConfirmRequest(
        outTradeNo = outTradeNo ?: throw Util.missingProperty("outTradeNo", "outTradeNo", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AlipayConfirmRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("outTradeNo")
    stringAdapter.toJson(writer, value_.outTradeNo)
    writer.endObject()
  }
}
