/*
 * Reads and writes ProAccountDto as a JSON object with the optional string keys "name", "email"
 * and "image" using Moshi. fromJson walks the object once, storing each known key's value and
 * clearing that key's bit in a mask. When every key was seen it calls the plain constructor.
 * Otherwise it hands the mask to a default-arguments constructor, found by reflection and cached
 * in constructorRef, so absent keys get their declared defaults. toJson writes the three keys back
 * in the same order.
 */
package com.qualavan.castreader.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

internal class ProAccountDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProAccountDto>() {
    /**
     * The index of each name here is what selectName returns, so it must stay in step with the
     * when branches and their mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name",
        "email",
        "image",
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Filled lazily the first time an object arrives with a key missing; if two threads race, each
     * finds the same constructor and the last write wins.
     */
    @Volatile
    private var constructorRef: Constructor<ProAccountDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ProAccountDto)"

    override fun fromJson(reader: JsonReader): ProAccountDto {
        var name: String? = null
        var email: String? = null
        var image: String? = null
        // Each bit cleared marks a property that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    // An explicit JSON null still clears the bit, so the property becomes null
                    // rather than its default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    image = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // selectName leaves an unmatched name unread, so both the name and its value
                    // must be skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"name":"A"} leaves mask0 at 0xfffffffe, not 0xfffffff8, so the reflective path
        // runs and email and image, whose bits are still set, take their defaults.
        if (mask0 == 0xfffffff8.toInt()) {
            return ProAccountDto(
                name = name,
                email = email,
                image = image
            )
        } else {
            // Missing properties take their defaults through the synthetic default-arguments constructor.
            val localConstructor: Constructor<ProAccountDto> = this.constructorRef ?:
            ProAccountDto::class.java.getDeclaredConstructor(java.lang.String::class.java,
                    java.lang.String::class.java, java.lang.String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                name,
                email,
                image,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ProAccountDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value.email)
        writer.name("image")
        nullableStringAdapter.toJson(writer, value.image)
        writer.endObject()
    }
}
