/*
 * Reads and writes SmsVerifyData as a JSON object. One String adapter handles the four text
 * fields, and a boxed Boolean adapter handles isNewUser. fromJson clears a mask bit for each of
 * the five fields it reads. Only when all five appear does it call the plain constructor;
 * otherwise it passes the mask to Kotlin's defaults constructor, which is found once by reflection
 * and kept in cachedConstructor.
 */
package com.qualavan.castreader.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SmsVerifyDataJsonAdapter(moshi: Moshi) : JsonAdapter<SmsVerifyData>() {
    val options: JsonReader.Options =
        JsonReader.Options.of("sessionToken", "expiresAt", "userId", "isNewUser", "displayName")

    val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "sessionToken")

    /**
     * The adapter is for the boxed Boolean, so a JSON null maps to null instead of failing as a
     * primitive boolean adapter would.
     */
    val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(),
            "isNewUser")

    @Volatile
    var cachedConstructor: Constructor<SmsVerifyData>? = null

    override fun fromJson(reader: JsonReader): SmsVerifyData {
        var sessionToken: String? = null
        var expiresAt: String? = null
        var userId: String? = null
        var isNewUser: Boolean? = null
        var displayName: String? = null
        // Bits 0 to 4 follow the constructor order: sessionToken, expiresAt, userId, isNewUser,
        // displayName.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    sessionToken = stringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    expiresAt = stringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    userId = stringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    isNewUser = booleanAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    displayName = stringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
            }
        }
        reader.endObject()
        // Reading all five fields clears bits 0 to 4, leaving 0xFFFFFFE0. If only sessionToken and
        // userId are read, mask is 0xFFFFFFFA, so bits 1, 3 and 4 stay set and expiresAt,
        // isNewUser and displayName take their defaults.
        @Suppress("UNCHECKED_CAST")
        return if (mask == 0xFFFFFFE0.toInt()) {
            SmsVerifyData(
                sessionToken = sessionToken,
                expiresAt = expiresAt,
                userId = userId,
                isNewUser = isNewUser,
                displayName = displayName
            )
        } else {
            // The parameter types must match the primary constructor in order, followed by the int
            // mask and the marker; otherwise getDeclaredConstructor throws NoSuchMethodException.
            val localConstructor: Constructor<SmsVerifyData> = this.cachedConstructor ?:
                SmsVerifyData::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, Boolean::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
            localConstructor.newInstance(
                sessionToken,
                expiresAt,
                userId,
                isNewUser,
                displayName,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SmsVerifyData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in constructor order, and under Moshi's default of not serializing
        // nulls, null fields are left out.
        writer.beginObject()
        writer.name("sessionToken")
        stringAdapter.toJson(writer, value_.sessionToken)
        writer.name("expiresAt")
        stringAdapter.toJson(writer, value_.expiresAt)
        writer.name("userId")
        stringAdapter.toJson(writer, value_.userId)
        writer.name("isNewUser")
        booleanAdapter.toJson(writer, value_.isNewUser)
        writer.name("displayName")
        stringAdapter.toJson(writer, value_.displayName)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SmsVerifyData)"
}
