/*
 * Converts JSON objects to and from YouTubeCaptionTrack, whose baseUrl and languageCode are
 * required and whose name and kind may be omitted. fromJson reads keys in any order, skips unknown
 * ones and tracks in a bitmask which optional fields appeared. When both did, the regular
 * constructor runs; otherwise Kotlin's defaults constructor, looked up by reflection once and held
 * in constructorRef, supplies defaults for the absent ones. Required fields fail at once on an
 * explicit null and fail after the object closes if absent.
 */
package com.qualavan.castreader.youtube.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class YouTubeCaptionTrackJsonAdapter(moshi: Moshi) : JsonAdapter<YouTubeCaptionTrack>() {
    /**
     * Positions 0 to 3 are the codes selectName yields in the when below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("baseUrl", "languageCode", "name", "kind")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "baseUrl"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "name"
    )

    /**
     * Written after the first reflective lookup and read without locking; a race only repeats the
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<YouTubeCaptionTrack>? = null

    public override fun fromJson(reader: JsonReader): YouTubeCaptionTrack {
        var baseUrl: String? = null
        var languageCode: String? = null
        var name: String? = null
        var kind: String? = null
        // Bit 2 marks name and bit 3 marks kind; a set bit means the value was not in the JSON and
        // should take its default.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    baseUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "baseUrl", "baseUrl",
                        reader
                    )
                }

                1 -> {
                    languageCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "languageCode", "languageCode", reader
                    )
                }

                2 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    // An explicit JSON null counts as present, so name stays null instead of
                    // taking the default.
                    mask = mask and 0x4.inv()
                }

                3 -> {
                    kind = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
            }
        }
        reader.endObject()
        // -13 is -1 with bits 2 and 3 cleared; for example, JSON carrying only baseUrl,
        // languageCode and name leaves mask at -5 and goes to the reflective branch.
        if (mask == 0-0xd) {
            // All parameters with defaults are set, invoke the constructor directly
            if (baseUrl == null) {
                throw Util.missingProperty("baseUrl", "baseUrl", reader)
            }
            if (languageCode == null) {
                throw Util.missingProperty("languageCode", "languageCode", reader)
            }
            return YouTubeCaptionTrack(baseUrl, languageCode, name, kind)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<YouTubeCaptionTrack>? = constructorRef
            val realConstructor: Constructor<YouTubeCaptionTrack> =
                if (localConstructor == null) {
                    // Four Strings for the properties, then the int mask and the marker class,
                    // matching the shape of the defaults constructor.
                    val constructorProperties: Array<Class<*>> =
                        arrayOf<Class<*>>(
                            java.lang.String::class.java,
                            java.lang.String::class.java,
                            java.lang.String::class.java,
                            java.lang.String::class.java,
                            Int::class.javaPrimitiveType!!,
                            Util.DEFAULT_CONSTRUCTOR_MARKER!!
                        )
                    YouTubeCaptionTrack::class.java.getDeclaredConstructor(
                        *constructorProperties
                    )
                        .also { constructorRef = it }
                } else {
                    localConstructor
                }
            // The required checks run after the constructor lookup, so a missing baseUrl still
            // triggers the lookup once before failing.
            if (baseUrl == null) {
                throw Util.missingProperty("baseUrl", "baseUrl", reader)
            }
            if (languageCode == null) {
                throw Util.missingProperty("languageCode", "languageCode", reader)
            }
            // null goes in the marker slot; the mask decides which of name and kind are replaced
            // by defaults.
            return realConstructor.newInstance(
                baseUrl,
                languageCode,
                name,
                kind,
                mask,
                null
            )
        }
    }

    /**
     * Whether a null name or kind is written depends on the writer's serializeNulls setting.
     */
    public override fun toJson(writer: JsonWriter, value: YouTubeCaptionTrack?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("baseUrl")
        stringAdapter.toJson(writer, value.baseUrl)
        writer.name("languageCode")
        stringAdapter.toJson(writer, value.languageCode)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("kind")
        nullableStringAdapter.toJson(writer, value.kind)
        writer.endObject()
    }

    public override fun toString(): String {
        val builder: StringBuilder = StringBuilder(41)
        return builder.append("GeneratedJsonAdapter(YouTubeCaptionTrack)").toString()
    }
}
