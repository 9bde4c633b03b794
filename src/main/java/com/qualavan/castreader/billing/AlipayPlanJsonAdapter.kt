/*
 * Converts AlipayPlan between JSON and Kotlin, treating productId as mandatory and the other eight
 * properties as optional. fromJson reads keys in any order and clears a mask0 bit for each
 * optional key it sees. After the object closes, it calls the constructor directly, or, if some
 * optional key was absent, reuses the default-arguments constructor cached in constructorRef.
 * productId stays outside the mask and is enforced by throwing on null or absence. toJson writes
 * all nine names in declaration order.
 */
package com.qualavan.castreader.billing

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class AlipayPlanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AlipayPlan>() {
  private val options: JsonReader.Options = JsonReader.Options.of("productId", "formattedPrice",
      "priceAmountMicros", "priceCurrencyCode", "billingPeriod", "planName", "trialDays", "mode",
      "autoRenew")

  private val productIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "productId")

  /**
   * This single nullable String adapter serves formattedPrice, priceCurrencyCode, billingPeriod,
   * planName and mode alike.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "formattedPrice")

  /**
   * javaObjectType asks for the boxed Long adapter, so a JSON null decodes to null instead of
   * failing.
   */
  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "priceAmountMicros")

  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "trialDays")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "autoRenew")

  @Volatile
  private var constructorRef: Constructor<AlipayPlan>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("AlipayPlan").append(')') }

  override fun fromJson(reader: JsonReader): AlipayPlan {
    var productId: String? = null
    var formattedPrice: String? = null
    var priceAmountMicros: Long? = null
    var priceCurrencyCode: String? = null
    var billingPeriod: String? = null
    var planName: String? = null
    var trialDays: Int? = null
    var mode: String? = null
    var autoRenew: Boolean? = null
    // Bits 1 to 8 track the optional parameters at positions 1 to 8. Bit 0 belongs to productId
    // and is never cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A present but null productId fails here. Unlike the optional fields, productId leaves
        // mask0 untouched.
        0 -> productId = productIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId",
            "productId", reader)
        1 -> {
          formattedPrice = stringAdapter.fromJson(reader)
          // 0xfffffffd is the inverse of 2, so it clears bit 1 for formattedPrice. The later cases
          // clear bits 2 to 8 the same way, ending at 0xfffffeff. An explicit JSON null still
          // clears the bit, so null is passed rather than the default.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          priceAmountMicros = longAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          priceCurrencyCode = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          billingPeriod = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          planName = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          trialDays = integerAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          mode = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          autoRenew = booleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffe01 is -1 with bits 1 to 8 cleared, so equality means all eight optional keys were
    // present. Example: with only productId and planName present, mask0 is 0xffffffdf, and the
    // reflective path supplies defaults for the other seven.
    if (mask0 == 0xfffffe01.toInt()) {
      return AlipayPlan(
          productId = productId ?: throw Util.missingProperty("productId", "productId", reader),
          formattedPrice = formattedPrice,
          priceAmountMicros = priceAmountMicros,
          priceCurrencyCode = priceCurrencyCode,
          billingPeriod = billingPeriod,
          planName = planName,
          trialDays = trialDays,
          mode = mode,
          autoRenew = autoRenew
      )
    } else {
      // The parameter types must match the default-arguments constructor exactly: boxed Long, Int
      // and Boolean for the nullable numbers and flag, then the primitive Int mask and the marker.
      val localConstructor: Constructor<AlipayPlan> = this.constructorRef ?:
          AlipayPlan::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Long::class.javaObjectType, String::class.java, String::class.java, String::class.java,
          Int::class.javaObjectType, String::class.java, Boolean::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      return localConstructor.newInstance(
          productId ?: throw Util.missingProperty("productId", "productId", reader),
          formattedPrice,
          priceAmountMicros,
          priceCurrencyCode,
          billingPeriod,
          planName,
          trialDays,
          mode,
          autoRenew,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AlipayPlan?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("productId")
    productIdAdapter.toJson(writer, value_.productId)
    writer.name("formattedPrice")
    // Null optional values go to the nullable adapters. Whether they appear in the output depends
    // on the writer's serializeNulls setting.
    stringAdapter.toJson(writer, value_.formattedPrice)
    writer.name("priceAmountMicros")
    longAdapter.toJson(writer, value_.priceAmountMicros)
    writer.name("priceCurrencyCode")
    stringAdapter.toJson(writer, value_.priceCurrencyCode)
    writer.name("billingPeriod")
    stringAdapter.toJson(writer, value_.billingPeriod)
    writer.name("planName")
    stringAdapter.toJson(writer, value_.planName)
    writer.name("trialDays")
    integerAdapter.toJson(writer, value_.trialDays)
    writer.name("mode")
    stringAdapter.toJson(writer, value_.mode)
    writer.name("autoRenew")
    booleanAdapter.toJson(writer, value_.autoRenew)
    writer.endObject()
  }
}
