/*
 * Converts between a JSON object and a Playability value whose three string fields, status, reason
 * and classification, may each be omitted. fromJson reads keys in any order, skips unknown ones
 * and records in a bitmask which of the three arrived. If all three arrived, it calls the ordinary
 * constructor. Otherwise it falls back to Kotlin's defaults constructor, looked up once by
 * reflection and cached in constructorRef, so absent fields take their declared defaults. toJson
 * writes the same three names back in fixed order.
 */
package com.qualavan.castreader.youtube.extractor

import com.qualavan.castreader.youtube.extractor.YouTubeNativeExtractionEnvelope.Playability
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class YouTubeNativeExtractionEnvelope_PlayabilityJsonAdapter(moshi: Moshi) : JsonAdapter<Playability?>() {
    /**
     * The position in this list is what selectName returns: 0 for status, 1 for reason, 2 for
     * classification, and -1 for any other key.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("status", "reason", "classification")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "status"
    )

    /**
     * Filled lazily on the first read that lacks a field; reads that race here may each look the
     * constructor up, and the last write simply replaces an equivalent one.
     */
    @Volatile
    private var constructorRef: Constructor<Playability>? = null
    public override fun fromJson(reader: JsonReader): Playability {
        var status: String? = null
        var reason: String? = null
        var classification: String? = null
        // All bits set means every field still wants its default; each key read clears its bit:
        // bit 0 for status, bit 1 for reason, bit 2 for classification.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    status = stringAdapter.fromJson(reader)
                    // An explicit JSON null still clears the bit, so the field ends up null rather
                    // than taking its default.
                    mask = mask and 0x1.inv()
                }

                1 -> {
                    reason = stringAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }

                2 -> {
                    classification = stringAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
            }
        }
        reader.endObject()
        // -8 is -1 with bits 0 to 2 cleared, so this matches only when all three keys appeared;
        // for example, JSON with only status gives mask -2 and takes the reflective branch.
        if (mask == 0-0x8) {
            // All parameters with defaults are set, invoke the constructor directly
            return Playability(
                status,
                reason,
                classification
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<Playability>? = constructorRef
            val realConstructor: Constructor<Playability> =
                if (localConstructor == null) {
                    val constructorProperties: Array<Class<*>> =
                        arrayOf<Class<*>>(
                            java.lang.String::class.java,
                            java.lang.String::class.java,
                            java.lang.String::class.java,
                            Int::class.javaPrimitiveType!!,
                            Util.DEFAULT_CONSTRUCTOR_MARKER!!
                        )
                    Playability::class.java.getDeclaredConstructor(
                        *constructorProperties
                    )
                        .also { constructorRef = it }
                } else {
                    localConstructor
                }
            // The trailing null fills the marker parameter; set bits in mask tell the constructor
            // which arguments to ignore in favour of their defaults.
            return realConstructor.newInstance(
                status,
                reason,
                classification,
                mask,
                null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value: Playability?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("reason")
        stringAdapter.toJson(writer, value.reason)
        writer.name("classification")
        stringAdapter.toJson(writer, value.classification)
        writer.endObject()
    }

    public override fun toString(): String {
        val builder: StringBuilder = StringBuilder(65)
        return builder.append("GeneratedJsonAdapter(YouTubeNativeExtractionEnvelope.Playability)")
            .toString()
    }
}
