/*
 * Maps AlipayCheckoutData to and from a flat JSON object with eight keys. Each key has a fixed
 * index and a matching bit. fromJson stores each value it meets in a local and clears that key's
 * bit in mask0. After the object closes, the mask decides whether the primary constructor is
 * called directly or Kotlin's default-argument constructor is found by reflection and cached.
 * toJson writes all eight keys in declaration order through the same three value adapters.
 */
package com.qualavan.castreader.billing

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class AlipayCheckoutDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AlipayCheckoutData>() {
    /**
     * Indices 0 to 7 follow declaration order and match the bit cleared in mask0 and the branch
     * taken in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("orderStr", "outTradeNo", "amount",
            "currency", "displayAmount", "planName", "mode", "autoRenew")

    /**
     * One String adapter serves all six String properties: orderStr, outTradeNo, currency,
     * displayAmount, planName and mode.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "orderStr")

    /**
     * The boxed Integer type lets amount hold null.
     */
    private val amountAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "amount")

    /**
     * The boxed Boolean type lets autoRenew be null; a JSON string such as "true" is not accepted
     * by nextBoolean and fails the read.
     */
    private val autoRenewAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "autoRenew")

    @Volatile
    private var cachedConstructor: Constructor<AlipayCheckoutData>? = null

    override fun toString(): String = "GeneratedJsonAdapter(AlipayCheckoutData)"

    override fun fromJson(reader: JsonReader): AlipayCheckoutData? {
        var orderStr: String? = null
        var outTradeNo: String? = null
        var amount: Int? = null
        var currency: String? = null
        var displayAmount: String? = null
        var planName: String? = null
        var mode: String? = null
        var autoRenew: Boolean? = null
        // Bit i stands for option index i, from bit 0 for orderStr up to bit 7 for autoRenew; a
        // set bit means the key was not seen.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and its bit simply stays cleared.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    orderStr = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    outTradeNo = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    // A fractional number such as 9.5 makes nextInt throw JsonDataException, which
                    // aborts the whole object.
                    amount = amountAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    currency = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    displayAmount = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    planName = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    mode = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    autoRenew = autoRenewAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
            }
        }
        reader.endObject()
        // -256 is -1 with the low eight bits cleared, meaning every key appeared. For example, if
        // only "mode" (bit 6) is missing, the mask is -256 or 64, which gives -192, so the else
        // branch runs.
        if (mask0 == -256) {
            return AlipayCheckoutData(
                orderStr = orderStr,
                outTradeNo = outTradeNo,
                amount = amount,
                currency = currency,
                displayAmount = displayAmount,
                planName = planName,
                mode = mode,
                autoRenew = autoRenew,
            )
        } else {
            // The signature lists the eight declared parameter types, then the int mask, then the
            // marker. Boxed Integer and Boolean are required here because the matching properties
            // are nullable.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<AlipayCheckoutData> =
                this.cachedConstructor
                    ?: AlipayCheckoutData::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Int::class.javaObjectType, String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                            this.cachedConstructor = it }
            // The constructor uses the declared default for every bit still set in mask0. All
            // defaults here are null, which matches what the unset locals already hold, so the
            // values equal those from the direct path.
            return localConstructor.newInstance(
                orderStr,
                outTradeNo,
                amount,
                currency,
                displayAmount,
                planName,
                mode,
                autoRenew,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AlipayCheckoutData?) {
        // Null input is rejected here; callers needing null output must wrap the adapter with
        // nullSafe.
        if(value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        // Every property is written even when it is null. The value adapter and the writer's
        // serializeNulls setting decide how a null is emitted.
        writer.beginObject()
        writer.name("orderStr")
        stringAdapter.toJson(writer, value_.orderStr)
        writer.name("outTradeNo")
        stringAdapter.toJson(writer, value_.outTradeNo)
        writer.name("amount")
        amountAdapter.toJson(writer, value_.amount)
        writer.name("currency")
        stringAdapter.toJson(writer, value_.currency)
        writer.name("displayAmount")
        stringAdapter.toJson(writer, value_.displayAmount)
        writer.name("planName")
        stringAdapter.toJson(writer, value_.planName)
        writer.name("mode")
        stringAdapter.toJson(writer, value_.mode)
        writer.name("autoRenew")
        autoRenewAdapter.toJson(writer, value_.autoRenew)
        writer.endObject()
    }
}
