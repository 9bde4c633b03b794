/*
 * Converts JSON objects to and from YouTubeAvailableCaptionTrack, where id and languageCode are
 * required and name, kind and index may be omitted. fromJson walks the keys once and rejects an
 * explicit null for a required or int field at once; an absent required field is reported only
 * after the object closes. A bitmask tracks which optional fields appeared. If all did, the plain
 * constructor is used; otherwise Kotlin's defaults constructor, found by reflection and cached in
 * constructorRef, fills in the missing ones. toJson writes all five fields in fixed order.
 */
package com.qualavan.castreader.youtube.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class YouTubeAvailableCaptionTrackJsonAdapter(moshi: Moshi) : JsonAdapter<YouTubeAvailableCaptionTrack>() {
    /**
     * selectName returns the position in this list, 0 to 4, or -1 for keys not listed, which are
     * skipped together with their values.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "languageCode", "name", "kind",
        "index"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "id"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "name"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!, emptySet(),
        "index"
    )

    /**
     * Cached on the first object that lacks an optional field; concurrent first reads may both
     * look it up and store it.
     */
    @Volatile
    private var constructorRef: Constructor<YouTubeAvailableCaptionTrack>? = null

    public override fun fromJson(reader: JsonReader): YouTubeAvailableCaptionTrack {
        var id: String? = null
        var languageCode: String? = null
        var name: String? = null
        var kind: String? = null
        // Starts at 0 rather than null because newInstance passes it to a primitive int parameter,
        // which would reject null. When index is absent, its mask bit stays set and the
        // constructor uses its default instead.
        var index: Int? = 0
        // Only bits 2, 3 and 4, for name, kind and index, are ever cleared; bits 0 and 1 stay set
        // because id and languageCode have no defaults.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A duplicate key overwrites the earlier value; an explicit null here fails
                    // immediately instead of waiting for the missing-property check.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id", "id",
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
                    mask = mask and 0x4.inv()
                }

                3 -> {
                    kind = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }

                4 -> {
                    index = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "index", "index",
                        reader
                    )
                    mask = mask and 0x10.inv()
                }
            }
        }
        reader.endObject()
        // -29 is -1 with bits 2, 3 and 4 cleared. For example, a track with name and kind but no
        // index leaves mask at -13 and takes the reflective branch, so index gets its default.
        if (mask == 0-0x1d) {
            // All parameters with defaults are set, invoke the constructor directly
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            }
            if (languageCode == null) {
                throw Util.missingProperty("languageCode", "languageCode", reader)
            }
            // index!! cannot fail here, because index holds either its 0 start value or a non-null
            // parsed Int.
            return YouTubeAvailableCaptionTrack(id, languageCode, name, kind, index!!)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<YouTubeAvailableCaptionTrack>? = constructorRef
            val realConstructor: Constructor<YouTubeAvailableCaptionTrack> =
                if (localConstructor == null) {
                    // The four Strings and the first int match the constructor's properties,
                    // followed by the int mask and the marker type.
                    val constructorProperties: Array<Class<*>> =
                        arrayOf<Class<*>>(
                            java.lang.String::class.java,
                            java.lang.String::class.java,
                            java.lang.String::class.java,
                            java.lang.String::class.java,
                            Int::class.javaPrimitiveType!!,
                            Int::class.javaPrimitiveType!!,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                        )
                    YouTubeAvailableCaptionTrack::class.java.getDeclaredConstructor(
                        *constructorProperties
                    )
                        .also { constructorRef = it }
                } else {
                    localConstructor
                }
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            }
            if (languageCode == null) {
                throw Util.missingProperty("languageCode", "languageCode", reader)
            }
            return realConstructor.newInstance(
                id,
                languageCode,
                name,
                kind,
                index,
                mask,
                null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value: YouTubeAvailableCaptionTrack?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("languageCode")
        stringAdapter.toJson(writer, value.languageCode)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("kind")
        nullableStringAdapter.toJson(writer, value.kind)
        writer.name("index")
        intAdapter.toJson(writer, value.index)
        writer.endObject()
    }

    public override fun toString(): String {
        val builder: StringBuilder = StringBuilder(50)
        return builder.append("GeneratedJsonAdapter(YouTubeAvailableCaptionTrack)")
            .toString()
    }
}
