/*
 * Converts YouTubeCachedAudioManifest to and from a JSON object with key, segments and
 * isReplayEligible, using one Moshi adapter per property. key and segments are required and never
 * touch the mask, while reading isReplayEligible clears bit 2. fromJson uses the primary
 * constructor when that flag was present and otherwise uses the cached synthetic default
 * constructor, which takes the mask and fills in the false default. Both paths throw if key or
 * segments are missing.
 */
package com.qualavan.castreader.youtube.cache

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class YouTubeCachedAudioManifestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<YouTubeCachedAudioManifest>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("key",
            "segments",
            "isReplayEligible")

    private val keyAdapter: JsonAdapter<YouTubeTtsAudioCacheKey> =
        moshi.adapter(YouTubeTtsAudioCacheKey::class.java, emptySet(), "key")

    private val segmentsAdapter: JsonAdapter<List<YouTubeCachedAudioSegment>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, YouTubeCachedAudioSegment::class.java),
            emptySet(), "segments")

    private val isReplayEligibleAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "isReplayEligible")

    @Volatile
    private var constructorRef: Constructor<YouTubeCachedAudioManifest>? = null

    /**
     * Capacity 48 is the exact length: 21 characters of prefix, 26 for the class name and one
     * closing parenthesis.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("YouTubeCachedAudioManifest").append(')') }

    override fun fromJson(reader: JsonReader): YouTubeCachedAudioManifest {
        // This value is kept only when the flag is read; when it is absent, the synthetic
        // constructor uses the declared default, which is also false.
        var isReplayEligible = false
        var key: YouTubeTtsAudioCacheKey? = null
        var segments: List<YouTubeCachedAudioSegment>? = null
        // A cleared bit marks a property with a default that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated name simply overwrites the earlier value, and an explicit JSON null
                // throws instead of being treated as absent.
                0 -> key = keyAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("key", "key", reader)
                1 -> segments = segmentsAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("segments", "segments", reader)
                2 -> {
                    isReplayEligible = isReplayEligibleAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("isReplayEligible", "isReplayEligible", reader)
                    // Bit 2 matches isReplayEligible's position as the third constructor
                    // parameter.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This equals -1 minus bit 2, meaning the flag was read; a missing flag leaves the mask at
        // -1, which takes the reflective path.
        if (mask0 == 0xfffffffb.toInt()) {
            return YouTubeCachedAudioManifest(
                key = key ?: throw Util.missingProperty("key", "key", reader),
                segments = segments ?: throw Util.missingProperty("segments", "segments", reader),
                isReplayEligible = isReplayEligible
            )
        }
        // Some properties are missing: the synthetic constructor applies their defaults.
        val localConstructor: Constructor<YouTubeCachedAudioManifest> = this.constructorRef
            ?: YouTubeCachedAudioManifest::class.java.getDeclaredConstructor(
                YouTubeTtsAudioCacheKey::class.java, List::class.java, Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        // Arguments must follow the getDeclaredConstructor types above: the three properties, the
        // Int mask, then null for the marker argument.
        return localConstructor.newInstance(
            key ?: throw Util.missingProperty("key", "key", reader),
            segments ?: throw Util.missingProperty("segments", "segments", reader),
            isReplayEligible,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: YouTubeCachedAudioManifest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("key")
        keyAdapter.toJson(writer, value.key)
        writer.name("segments")
        segmentsAdapter.toJson(writer, value.segments)
        writer.name("isReplayEligible")
        isReplayEligibleAdapter.toJson(writer, value.isReplayEligible)
        writer.endObject()
    }
}
