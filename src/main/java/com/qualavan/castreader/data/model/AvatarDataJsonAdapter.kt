/*
 * Reads and writes an AvatarData JSON object whose three optional string fields, avatarUrl, charId
 * and charCode, all go through one shared nullable string adapter. fromJson walks the object's
 * names and records in a bit mask which of the three appeared. It then picks between the plain
 * constructor and a reflective defaults constructor. toJson writes all three names in a fixed
 * order. The reflected constructor is looked up once and kept in a volatile field shared across
 * calls.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AvatarDataJsonAdapter(moshi: Moshi) : JsonAdapter<AvatarData>() {
    /**
     * The name order here fixes the indices 0, 1 and 2 that selectName returns in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("avatarUrl", "charId",
            "charCode")

    private val nullableStringAdapter: JsonAdapter<String?> =  moshi.adapter(String::class.java,
            emptySet(), "avatarUrl")


    override fun toString(): String = StringBuilder(32).append("GeneratedJsonAdapter(")
            .append("AvatarData").append(')').toString()

    override fun fromJson(reader: JsonReader): AvatarData {
        var avatarUrl: String? = null
        var charId: String? = null
        var charCode: String? = null
        // Starts with every bit set, and each field read clears its own bit, so a bit still set
        // marks a field absent from the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
          when (reader.selectName(options)) {
              0 -> {
                avatarUrl = nullableStringAdapter.fromJson(reader)
                mask0 = mask0 and (1 shl 0).inv()
              }
              1 -> {
                charId = nullableStringAdapter.fromJson(reader)
                mask0 = mask0 and (1 shl 1).inv()
              }
              2 -> {
                charCode = nullableStringAdapter.fromJson(reader)
                mask0 = mask0 and (1 shl 2).inv()
              }
              -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                // The value is skipped as well as the name, so the reader stays positioned on the
                // next name.
                reader.skipValue()
              }
          }
        }
        reader.endObject()
        // This value means bits 0 to 2 are cleared. With only avatarUrl and charCode present, the
        // mask is 0xfffffffa, so the defaults path runs and bit 1 tells the constructor to apply
        // charId's default.
        return if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            AvatarData(
                avatarUrl = avatarUrl,
                charId = charId,
                charCode = charCode
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                    AvatarData::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        // Cached so later partial objects skip the reflective lookup; two threads
                        // racing here may only repeat the lookup.
                        this.constructorRef = it 
                }
            localConstructor.newInstance(
                avatarUrl, charId, charCode,
                mask0, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AvatarData?) {
        // Null input throws rather than writing a JSON null; nullSafe() is the way to accept it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("avatarUrl")
        nullableStringAdapter.toJson(writer, value_.avatarUrl)
        writer.name("charId")
        nullableStringAdapter.toJson(writer, value_.charId)
        writer.name("charCode")
        nullableStringAdapter.toJson(writer, value_.charCode)
        writer.endObject()
    }
    @Volatile
    private var constructorRef: Constructor<AvatarData>? = null
}
