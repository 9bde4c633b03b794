/*
 * Serialises AlipayConfirmData as an object with the keys "pro" and "status". fromJson reads keys
 * in any order, ignores unknown ones, and clears a bit for each key it sees. A fully cleared mask
 * lets the primary constructor be called directly; otherwise the reflective default-argument
 * constructor is looked up once and reused. toJson writes both keys in declaration order.
 */
package com.qualavan.castreader.billing

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class AlipayConfirmDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AlipayConfirmData>() {
    /**
     * selectName gives 0 for "pro", 1 for "status" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pro", "status")

    /**
     * The boxed Boolean lets pro be null; values such as 1 or "true" fail nextBoolean and throw.
     */
    private val proAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "pro")

    private val statusAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "status")

    @Volatile
    private var cachedConstructor: Constructor<AlipayConfirmData>? = null

    override fun toString(): String = "GeneratedJsonAdapter(AlipayConfirmData)"

    override fun fromJson(reader: JsonReader): AlipayConfirmData? {
        var pro: Boolean? = null
        var status: String? = null
        // Bit 0 tracks "pro" and bit 1 tracks "status"; each bit is cleared once that key is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    pro = proAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    status = statusAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
            }
        }
        reader.endObject()
        // -4 means both keys were present. A body holding only {"status": "x"} leaves the mask at
        // -2, so bit 0 tells the default-argument constructor to use null for pro.
        if (mask0 == -4) {
            return AlipayConfirmData(
                pro = pro,
                status = status,
            )
        } else {
            // The default-argument constructor takes the Boolean and String parameters, the int
            // mask and the marker, in that order.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<AlipayConfirmData> =
                this.cachedConstructor
                    ?: AlipayConfirmData::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                            this.cachedConstructor = it }
            return localConstructor.newInstance(
                pro,
                status,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AlipayConfirmData?) {
        // A null top-level value throws here; nullSafe wrapping is needed to write null.
        if(value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("pro")
        proAdapter.toJson(writer, value_.pro)
        writer.name("status")
        statusAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}
