/*
 * Converts between JSON objects and YouTubeNativeExtractionEnvelope.CaptionTrack values, whose six
 * properties are all nullable and all have defaults. fromJson clears one mask bit for each key it
 * sees. It then uses the primary constructor if every key was present, and otherwise the cached
 * reflective default-arguments constructor. toJson writes all six keys.
 */
package com.qualavan.castreader.youtube.extractor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class YouTubeNativeExtractionEnvelope_CaptionTrackJsonAdapter(
    moshi: Moshi
) : JsonAdapter<YouTubeNativeExtractionEnvelope.CaptionTrack>() {
    val options: JsonReader.Options = JsonReader.Options.of("id", "name", "languageCode", "kind", "vssId", "index")

    /**
     * A single nullable string adapter serves id, name, languageCode, kind and vssId.
     */
    val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")
    /**
     * Uses the boxed Int so index can be null, matching the Int::class.javaObjectType slot in the
     * constructor lookup below.
     */
    val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "index")

    @Volatile
    var cachedConstructor: Constructor<YouTubeNativeExtractionEnvelope.CaptionTrack>? = null

    override fun fromJson(reader: JsonReader): YouTubeNativeExtractionEnvelope.CaptionTrack {
        var id: String? = null
        var name: String? = null
        var languageCode: String? = null
        var kind: String? = null
        var vssId: String? = null
        var index: Int? = null

        reader.beginObject()
        // Bit n is cleared when the key at options position n is read. This includes an explicit
        // null, which then replaces that property's default.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    languageCode = stringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    kind = stringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    vssId = stringAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    index = integerAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // -64 is -1 with bits 0 to 5 cleared (1+2+4+8+16+32 = 63, and -1 - 63 = -64), so all six
        // keys were present. For input holding only id and index, the mask is -1 - 1 - 32 = -34,
        // and the defaults constructor fills in name, languageCode, kind and vssId.
        return if (mask == -64) {
            YouTubeNativeExtractionEnvelope.CaptionTrack(id, name, languageCode, kind, vssId, index)
        } else {
            val constructor = this.cachedConstructor
            if (constructor == null) {
                // The lookup lists the six parameters, then the Int mask whose set bits ask for
                // defaults, then the marker type, which is passed as null.
                val newConstructor = YouTubeNativeExtractionEnvelope.CaptionTrack::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, Int::class.javaObjectType, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.cachedConstructor = newConstructor
                newConstructor.newInstance(id, name, languageCode, kind, vssId, index, mask, null)
            } else {
                constructor.newInstance(id, name, languageCode, kind, vssId, index, mask, null)
            }
        }
    }

    /**
     * Writes all six keys in options order. A null track must be written through a nullSafe()
     * wrapper.
     */
    override fun toJson(writer: JsonWriter, value: YouTubeNativeExtractionEnvelope.CaptionTrack?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("languageCode")
        stringAdapter.toJson(writer, value.languageCode)
        writer.name("kind")
        stringAdapter.toJson(writer, value.kind)
        writer.name("vssId")
        stringAdapter.toJson(writer, value.vssId)
        writer.name("index")
        integerAdapter.toJson(writer, value.index)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(YouTubeNativeExtractionEnvelope.CaptionTrack)"
    }
}
