/*
 * Converts CharactersResponse to and from a JSON object with the keys success and data, using one
 * nested Moshi adapter per field. fromJson accepts the keys in any order and records which ones it
 * has seen in a bit mask. When both keys were present it calls the primary constructor; otherwise
 * it calls the Kotlin defaults constructor, which it finds by reflection and then caches.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CharactersResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CharactersResponse>() {
    /**
     * Index 0 is success and index 1 is data; these indices must match the when branches and the
     * bit positions in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success", "data")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "success")
    private val charactersDataAdapter: JsonAdapter<CharactersData?> =
        moshi.adapter(CharactersData::class.java, emptySet(), "data")
    /**
     * Filled on the first object that lacks a key and reused afterwards; threads that race here
     * may each look it up, but they store equivalent constructors.
     */
    @Volatile
    private var constructorRef: Constructor<CharactersResponse>? = null

    override fun toString(): String = buildString(40) { append("GeneratedJsonAdapter(").append("CharactersResponse").append(')') }

    override fun fromJson(reader: JsonReader): CharactersResponse {
        var success: Boolean? = false
        var data: CharactersData? = null
        // A set bit means the field at that index has not been read yet, so every field starts out
        // as missing.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for success throws here rather than falling back to the default,
                    // while a null data is accepted as is.
                    success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
                            "success", reader)
                    // Clears bit 0; if the key appears twice, the bit is cleared again and the
                    // last value wins.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    data = charactersDataAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // With both keys read, -1 minus bits 0 and 1 gives 0xfffffffc; with only success read,
        // mask0 stays 0xfffffffe and data takes its default.
        return if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are present.
            // Arguments cannot be null because they are not marked as nullable in the source,
            // or a `NullPointerException` has been thrown above.
            @Suppress("UNCHECKED_CAST")
            CharactersResponse(
                success = success as Boolean,
                data = data
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CharactersResponse> = this.constructorRef ?:
                CharactersResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                CharactersData::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The defaults constructor ignores each argument whose mask bit is set and uses that
            // parameter's default instead; the trailing null fills the marker parameter.
            localConstructor.newInstance(
                success,
                data,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CharactersResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("data")
        // Whether a null data is written out as "data": null depends on the writer's
        // serializeNulls setting.
        charactersDataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
