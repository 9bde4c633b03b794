/*
 * Converts QrFastBlock0 to and from JSON with the keys narration and marks. fromJson rejects an
 * explicit JSON null for either key and clears one mask bit for each key it reads. When both keys
 * were seen, it calls the primary constructor. Otherwise the cached defaults constructor fills
 * absent ones with an empty string or an empty list. toJson writes both keys.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class QrFastBlock0JsonAdapter(moshi: Moshi) : JsonAdapter<QrFastBlock0>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("narration", "marks")

    private val narrationAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "narration")

    private val marksAdapter: JsonAdapter<List<QrFastMark>> = moshi.adapter(Types.newParameterizedType(List::class.java, QrFastMark::class.java), emptySet(), "marks")

    /**
     * Defaults constructor, looked up once by reflection; its parameters are the two properties,
     * the int mask and a marker.
     */
    @Volatile
    private var constructorCache: Constructor<QrFastBlock0>? = null

    override fun fromJson(reader: JsonReader): QrFastBlock0 {
        // Bit 0 stands for narration and bit 1 for marks; a set bit means use the default.
        var index = -1
        var narration: String? = null
        var marks: List<QrFastMark>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // The bit is cleared only after the null check passes, so a JSON null throws
                    // before the mask changes.
                    narration = narrationAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("narration", "narration", reader)
                    index = index and 1.inv()
                }

                1 -> {
                    marks = marksAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("marks", "marks", reader)
                    index = index and 2.inv()
                }
            }
        }
        reader.endObject()
        // Both keys read gives -1 & ~1 & ~2 = -4, so the casts cannot meet null; with only
        // narration read the mask is -2, bit 1 stays set and marks becomes an empty list.
        if (index == -4) {
            // Every defaulted property was read: call the constructor directly
            @Suppress("UNCHECKED_CAST")
            return QrFastBlock0(
                narration as String,
                marks as List<QrFastMark>,
            )
        } else {
            // Look up the synthetic defaults constructor once and cache it
            val localConstructor: Constructor<QrFastBlock0> = this.constructorCache ?:
                QrFastBlock0::class.java.getDeclaredConstructor(
                    String::class.java, List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorCache = it }
            // Pass the defaults mask and the constructor marker
            return localConstructor.newInstance(narration, marks, index,
              null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: QrFastBlock0?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("narration")
        narrationAdapter.toJson(writer, value_.narration)
        writer.name("marks")
        marksAdapter.toJson(writer, value_.marks)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(34) { append("GeneratedJsonAdapter(").append("QrFastBlock0").append(')') }
}
