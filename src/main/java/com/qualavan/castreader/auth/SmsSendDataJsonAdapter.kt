/*
 * Reads and writes SmsSendData as a JSON object. fromJson matches keys against options and skips
 * unknown ones. It records each field it sees by clearing a bit in mask. That mask then chooses
 * between the plain constructor and Kotlin's defaults constructor, which is kept in
 * cachedConstructor.
 */
package com.qualavan.castreader.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SmsSendDataJsonAdapter(moshi: Moshi) : JsonAdapter<SmsSendData>() {
    val options: JsonReader.Options =
        JsonReader.Options.of("ttl", "resendAfter")

    /**
     * One boxed Integer adapter serves both fields, so a JSON null reads as null.
     */
    val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "ttl")

    /**
     * Found by reflection on first use and then reused. It is volatile so a stored value is
     * visible to other threads, and a race only repeats the lookup.
     */
    @Volatile
    var cachedConstructor: Constructor<SmsSendData>? = null

    override fun fromJson(reader: JsonReader): SmsSendData {
        var ttl: Int? = null
        var resendAfter: Int? = null
        // Bit 0 is ttl and bit 1 is resendAfter. A bit still set tells the defaults constructor to
        // use that parameter's default.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    ttl = integerAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    resendAfter = integerAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
            }
        }
        reader.endObject()
        // If both keys are read, mask is 0xFFFFFFFC. If only ttl is read, mask is 0xFFFFFFFE, so
        // resendAfter falls back to its default of null.
        @Suppress("UNCHECKED_CAST")
        return if (mask == 0xFFFFFFFC.toInt()) {
            SmsSendData(
                ttl = ttl,
                resendAfter = resendAfter
            )
        } else {
            val localConstructor: Constructor<SmsSendData> = this.cachedConstructor ?:
                SmsSendData::class.java.getDeclaredConstructor(Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
            localConstructor.newInstance(
                ttl,
                resendAfter,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SmsSendData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ttl")
        integerAdapter.toJson(writer, value_.ttl)
        writer.name("resendAfter")
        integerAdapter.toJson(writer, value_.resendAfter)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SmsSendData)"
}
