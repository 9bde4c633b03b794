/*
 * Converts STSResponse to and from JSON with a required boolean success and an optional sts
 * object. fromJson reads sts through whatever adapter Moshi supplies for STSCredentials and
 * records in mask0 whether sts appeared. When it did, the primary constructor is used. Otherwise,
 * the Kotlin defaults constructor, looked up by reflection and cached in constructorRef, fills sts
 * with its default.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class STSResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<STSResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("success", "sts")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "success")

    private val nullableSTSCredentialsAdapter: JsonAdapter<STSCredentials?> =
        moshi.adapter(STSCredentials::class.java, emptySet(), "sts")

    /**
     * Volatile so that a constructor cached by one thread is visible to the others.
     */
    @Volatile
    private var constructorRef: Constructor<STSResponse>? = null

    /**
     * 33 is the length of GeneratedJsonAdapter(STSResponse): 21 + 11 + 1 characters.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("STSResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): STSResponse {
        var success: Boolean? = null
        var sts: STSCredentials? = null
        // Bit 1 stands for sts, the only parameter with a default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    success = this.booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("success", "success", reader)
                }
                1 -> {
                    sts = this.nullableSTSCredentialsAdapter.fromJson(reader)
                    // Clears bit 1 (value 2), so -1 becomes 0xfffffffd; an explicit "sts": null
                    // also clears it and gives the same null as the default.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // {"success":true} leaves mask0 at -1 and takes the reflective path, while
        // {"success":false,"sts":{}} matches and calls the constructor directly.
        if (mask0 == 0xfffffffd.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return STSResponse(
                success = success ?: throw Util.missingProperty("success", "success", reader),
                sts = sts
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                    STSResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                    STSCredentials::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // A missing success throws before reflection, the Boolean is boxed for newInstance,
            // and the final null fills the marker parameter.
            return localConstructor.newInstance(
                success ?: throw Util.missingProperty("success", "success", reader),
                sts,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: STSResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        this.booleanAdapter.toJson(writer, value_.success)
        writer.name("sts")
        // A null sts passes through the nullable adapter, so whether the key appears in the output
        // follows the writer's serializeNulls setting.
        this.nullableSTSCredentialsAdapter.toJson(writer, value_.sts)
        writer.endObject()
    }
}
