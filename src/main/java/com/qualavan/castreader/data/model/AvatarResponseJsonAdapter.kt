/*
 * Reads and writes an AvatarResponse JSON object with a boolean success flag, a nested AvatarData
 * under data, and an error string. fromJson dispatches on each name and hands data to the
 * AvatarData adapter that Moshi supplies. It tracks which fields are present in a bit mask. When
 * all three appeared it calls the constructor directly; otherwise it builds the object through a
 * reflectively found defaults constructor cached in a volatile field. toJson always emits the
 * three names in the same order.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AvatarResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AvatarResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("success", "data", "error")

    /**
     * This is the primitive boolean adapter, so a JSON null for success comes back as null and is
     * rejected in fromJson.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "success")

    private val nullableAvatarDataAdapter: JsonAdapter<AvatarData?> = moshi.adapter(AvatarData::class.java,
            emptySet(), "data")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "error")

    override fun toString(): String = StringBuilder(36).append("GeneratedJsonAdapter(")
            .append("AvatarResponse").append(')').toString()

    override fun fromJson(reader: JsonReader): AvatarResponse {
        // Starts as false rather than null, so the direct path's !! cannot fail and the reflective
        // path always receives a non-null Boolean.
        var success: Boolean? = false
        var data: AvatarData? = null
        var error: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
          when (reader.selectName(options)) {
              0 -> {
                // An explicit null for success throws instead of falling back to the false
                // default.
                success = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("success", "success", reader)
                mask0 = mask0 and (1 shl 0).inv()
              }
              1 -> {
                data = nullableAvatarDataAdapter.fromJson(reader)
                mask0 = mask0 and (1 shl 1).inv()
              }
              2 -> {
                error = nullableStringAdapter.fromJson(reader)
                mask0 = mask0 and (1 shl 2).inv()
              }
              -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
              }
          }
        }
        reader.endObject()
        // This value means bits 0 to 2 are cleared. If only data was present, the mask is
        // 0xfffffffd, and the still-set bits make the constructor fill success with false and
        // error with null.
        return if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            AvatarResponse(
                success = success!!,
                data = data,
                error = error
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                    AvatarResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                    AvatarData::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                    }
            // Arguments follow the looked-up signature: the three fields, then the mask, then null
            // for the marker parameter.
            localConstructor.newInstance(
                success,
                data,
                error,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AvatarResponse?) {
        // Null input throws rather than writing a JSON null; nullSafe() is the way to accept it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("data")
        nullableAvatarDataAdapter.toJson(writer, value_.data)
        writer.name("error")
        nullableStringAdapter.toJson(writer, value_.error)
        writer.endObject()
    }
    @Volatile
    private var constructorRef: Constructor<AvatarResponse>? = null
}
