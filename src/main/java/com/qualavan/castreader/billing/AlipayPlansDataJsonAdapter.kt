/*
 * Maps the plans wrapper object to AlipayPlansData, whose only property is a nullable list of
 * AlipayPlan. fromJson reads the plans key through a List<AlipayPlan> adapter and records its
 * presence in mask0. If plans was missing, the default-arguments constructor is found by
 * reflection, cached in constructorRef and invoked. toJson writes the list back under plans.
 */
package com.qualavan.castreader.billing

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class AlipayPlansDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AlipayPlansData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("plans")

  /**
   * Types.newParameterizedType builds List<AlipayPlan>, so each element is decoded by the
   * AlipayPlan adapter, with its required productId.
   */
  private val plansAdapter: JsonAdapter<List<AlipayPlan>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AlipayPlan::class.java), emptySet(),
      "plans")

  @Volatile
  private var constructorRef: Constructor<AlipayPlansData>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("AlipayPlansData").append(')') }

  override fun fromJson(reader: JsonReader): AlipayPlansData {
    var plans: List<AlipayPlan>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // value is present => clear the bit in mask0
          mask0 = mask0 and 1.inv()
          plans = plansAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -2 is -1 with bit 0 cleared: plans appeared, even as an explicit null, so the direct
    // constructor is used. An object without plans keeps mask0 at -1 and takes the default.
    if (mask0 == -2) {
      return AlipayPlansData(
          plans = plans
      )
    } else {
      val localConstructor: Constructor<AlipayPlansData> = this.constructorRef ?:
          AlipayPlansData::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask and a null marker follow the list to fit the reflected signature.
      return localConstructor.newInstance(
          plans,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AlipayPlansData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("plans")
    plansAdapter.toJson(writer, value_.plans)
    writer.endObject()
  }
}
