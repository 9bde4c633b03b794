/*
 * Converts between a QrSection and a JSON object with "id", "text", "style" and "cinematic"; any
 * of them may be absent and then takes the data class's default. fromJson records each field it
 * saw by clearing a bit in mask0. When all four were seen it calls the constructor directly.
 * Otherwise it calls the default-argument constructor, found by reflection once and cached in
 * constructorRef, and passes the mask so that the unseen fields get their defaults. toJson writes
 * every field.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN", "REDUNDANT_PROJECTION")
public class QrSectionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<QrSection>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "text", "style", "cinematic")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "text")

    private val cinematicAdapter: JsonAdapter<QrCinematic?> =
        moshi.adapter<QrCinematic?>(QrCinematic::class.java, emptySet(), "cinematic")

    @Volatile
    private var constructorRef: Constructor<QrSection>? = null

    public override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("QrSection").append(')') }

    public override fun fromJson(reader: JsonReader): QrSection {
        var id: String? = null
        var text: String? = null
        var style: String? = null
        var cinematic: QrCinematic? = null
        // The value -1 has all bits set; bit 0 stands for id, bit 1 for text, bit 2 for style and
        // bit 3 for cinematic, and reading a field clears its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null still clears the bit, so id is null because of the
                    // JSON rather than because of the default.
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // text may be absent but not null: {"text":null} throws.
                    text = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("text", "text", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    style = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    cinematic = cinematicAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask0 == 0xfffffff0.toInt()) {
            // All parameters with default values are present, invoke the constructor directly.
            return QrSection(
                id = id,
                text = text as String,
                style = style,
                cinematic = cinematic
            )
        }
        val localConstructor: Constructor<QrSection> = this.constructorRef ?:
                QrSection::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, QrCinematic::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Bits that are still set tell the constructor to use that parameter's default. For
        // {"text":"hi"}, mask0 is 0xfffffffd, so id, style and cinematic take their defaults. The
        // trailing null fills the marker parameter.
        return localConstructor.newInstance(
                id,
                text,
                style,
                cinematic,
                mask0,
                null)
    }

    public override fun toJson(writer: JsonWriter, value_: QrSection?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("style")
        nullableStringAdapter.toJson(writer, value_.style)
        writer.name("cinematic")
        cinematicAdapter.toJson(writer, value_.cinematic)
        writer.endObject()
    }
}
