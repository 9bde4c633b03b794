/*
 * Converts QrFastMark to and from JSON objects keyed style, text, n, role, weight and note.
 * Reading copies each known key into a local, skips unknown keys, and records in a bitmask which
 * keys appeared. That mask then picks between the plain constructor and a reflective one that
 * fills in the data class defaults for absent keys. The reflective constructor is looked up once
 * and kept in a field shared across calls. Writing emits all six keys in a fixed order.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class QrFastMarkJsonAdapter(moshi: Moshi) : JsonAdapter<QrFastMark>() {
    /**
     * Option indexes 0 to 5 follow this order, and the when branches in fromJson match on those
     * indexes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("style", "text", "n", "role",
        "weight", "note")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "style")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "n")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "role")

    /**
     * Caches the defaults constructor. It is volatile, so a lookup made on one thread is seen by
     * other threads, though two first calls may each do the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<QrFastMark>? = null

    override fun fromJson(reader: JsonReader): QrFastMark {
        var n: Int? = null
        var style: String? = null
        var text: String? = null
        var role: String? = null
        var weight: String? = null
        var note: String? = null
        // Every bit starts set, meaning "use the default". Bit i is cleared when the key for
        // constructor parameter i is read, so style clears bit 0 and note clears bit 5.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    style = stringAdapter.fromJson(reader)
                    // An explicit JSON null for style or text is rejected, while null is accepted
                    // for n, role, weight and note.
                    if (style == null) {
                        throw Util.unexpectedNull("style", "style", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    text = stringAdapter.fromJson(reader)
                    if (text == null) {
                        throw Util.unexpectedNull("text", "text", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    n = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    role = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    weight = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    note = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffffc0 has the low six bits all clear, so every key was present and no default is
        // needed. Example: {"text":"a"} leaves mask0 at 0xfffffffd, so this test fails and the
        // constructor below sets style to "highlight".
        if (mask0 == 0xffffffc0.toInt()) {
            // All parameters with defaults are set
            @Suppress("UNCHECKED_CAST")
            return QrFastMark(
                n = n,
                style = style as String,
                text = text as String,
                role = role,
                weight = weight,
                note = note
            )
        }
        // The synthetic constructor takes the six fields, then the mask, then a marker argument
        // that is passed as null.
        val localConstructor: Constructor<QrFastMark> = this.constructorRef ?:
                QrFastMark::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                Int::class.javaObjectType, String::class.java, String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(style, text, n, role, weight, note, mask0,
                null)
    }

    /**
     * A null value throws instead of writing JSON null. Nullable keys holding null go through
     * Moshi, which omits them unless the writer serializes nulls.
     */
    override fun toJson(writer: JsonWriter, value_: QrFastMark?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("style")
        stringAdapter.toJson(writer, value_.style)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("n")
        nullableIntAdapter.toJson(writer, value_.n)
        writer.name("role")
        nullableStringAdapter.toJson(writer, value_.role)
        writer.name("weight")
        nullableStringAdapter.toJson(writer, value_.weight)
        writer.name("note")
        nullableStringAdapter.toJson(writer, value_.note)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(QrFastMark)"
}
