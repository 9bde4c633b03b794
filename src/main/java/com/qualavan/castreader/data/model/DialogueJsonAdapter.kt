/*
 * Converts between JSON and Dialogue for Moshi; text, spk and para are required, while emoji,
 * start and end are optional. fromJson reads the object once and records in an int mask which
 * optional names appeared. When all three appeared, it calls the plain constructor. Otherwise it
 * calls the Kotlin default-arguments constructor, found by reflection and cached in a volatile
 * field, so absent properties take their declared defaults. toJson writes all six names in a fixed
 * order.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class DialogueJsonAdapter(moshi: Moshi) : JsonAdapter<Dialogue>() {
    private val options: JsonReader.Options = JsonReader.Options.of("text", "spk", "para", "emoji", "start", "end")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "text")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "para")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "emoji")
    /**
     * javaObjectType requests the boxed Integer adapter, which accepts JSON null, unlike the int
     * adapter used for para.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "start")

    override fun toString(): String = "GeneratedJsonAdapter(Dialogue)"
    @Volatile
    private var constructorRef: Constructor<Dialogue>? = null
    override fun fromJson(reader: JsonReader): Dialogue {
        reader.beginObject()
        var text: String? = null
        var spk: String? = null
        var para: Int? = null
        var emoji: String? = null
        var start: Int? = null
        var end: Int? = null
        // Bits cleared for optional properties present in the JSON
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    text = stringAdapter.fromJson(reader)
                    if (text == null) throw Util.unexpectedNull("text", "text", reader)
                }
                1 -> {
                    spk = stringAdapter.fromJson(reader)
                    if (spk == null) throw Util.unexpectedNull("spk", "spk", reader)
                }
                2 -> {
                    para = intAdapter.fromJson(reader)
                    if (para == null) throw Util.unexpectedNull("para", "para", reader)
                }
                3 -> {
                    emoji = nullableStringAdapter.fromJson(reader)
                    // Bit 3 (value 8) stands for emoji. It is cleared even when the value is JSON
                    // null, so an explicit null reaches the constructor instead of being replaced
                    // by the default.
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    start = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    end = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffc7 is -1 with bits 3, 4 and 5 cleared, which means emoji, start and end were all
        // present and no default is needed.
        if (mask == 0xffffffc7.toInt()) {
            if (text == null) throw Util.missingProperty("text", "text", reader)
            if (spk == null) throw Util.missingProperty("spk", "spk", reader)
            if (para == null) throw Util.missingProperty("para", "para", reader)
            return Dialogue(
                text = text,
                spk = spk,
                para = para,
                emoji = emoji,
                start = start,
                end = end,
            )
        } else {
            // This constructor takes the six properties, then the mask and a marker, and each bit
            // still set requests that parameter's default. With only emoji present the mask is
            // 0xfffffff7, so start and end fall back to their defaults.
            val localConstructor = this.constructorRef ?:
                Dialogue::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, String::class.java, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The required checks repeat in this branch because the mask tracks only the optional
            // properties.
            if (text == null) throw Util.missingProperty("text", "text", reader)
            if (spk == null) throw Util.missingProperty("spk", "spk", reader)
            if (para == null) throw Util.missingProperty("para", "para", reader)
            return localConstructor.newInstance(text,
                spk,
                para,
                emoji,
                start,
                end,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Dialogue?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("spk")
        stringAdapter.toJson(writer, value_.spk)
        writer.name("para")
        intAdapter.toJson(writer, value_.para)
        writer.name("emoji")
        // A null emoji, start or end is either written as JSON null or dropped, depending on the
        // writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.emoji)
        writer.name("start")
        nullableIntAdapter.toJson(writer, value_.start)
        writer.name("end")
        nullableIntAdapter.toJson(writer, value_.end)
        writer.endObject()
    }
}
