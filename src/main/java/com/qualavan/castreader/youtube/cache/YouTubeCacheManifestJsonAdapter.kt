/*
 * Reads and writes a YouTubeCacheManifest as a JSON object with a version and an entries map,
 * passing each value to an adapter obtained from Moshi at construction. fromJson records in a
 * bitmask which of the two names appeared. When both appear it calls the normal constructor;
 * otherwise it passes the mask to Kotlin's synthetic default constructor, which is looked up once
 * by reflection and cached in constructorRef. toJson always writes both names, in a fixed order.
 */
package com.qualavan.castreader.youtube.cache

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class YouTubeCacheManifestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<YouTubeCacheManifest>() {
    /**
     * Name order here sets the index that selectName returns, so it must match the when branches
     * in fromJson; a name not in the list gives -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("version",
            "entries")

    private val versionAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "version")

    private val entriesAdapter: JsonAdapter<Map<String, YouTubeCacheManifestEntry>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            YouTubeCacheManifestEntry::class.java), emptySet(), "entries")

    /**
     * Volatile so that a constructor cached by one thread is seen by others; if two threads race
     * on first use, they only repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<YouTubeCacheManifest>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("YouTubeCacheManifest").append(')') }

    override fun fromJson(reader: JsonReader): YouTubeCacheManifest {
        // Starts at 0 because a primitive int must be passed even when version is absent; the set
        // mask bit makes the constructor ignore that value.
        var version: Int? = 0
        var entries: Map<String, YouTubeCacheManifestEntry>? = null
        // Each cleared bit marks a property that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    version = versionAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("version", "version", reader)
                    // Clears bit 0, and entries clears bit 1, so with both names present the mask
                    // is -1 with its two low bits cleared, which is 0xfffffffc.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    entries = entriesAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("entries", "entries", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask0 == 0xfffffffc.toInt()) {
            return YouTubeCacheManifest(
                version = version as Int,
                entries = entries as MutableMap<String, YouTubeCacheManifestEntry>
            )
        }
        // Some properties are missing: the synthetic constructor applies their defaults.
        val localConstructor: Constructor<YouTubeCacheManifest> = this.constructorRef
            ?: YouTubeCacheManifest::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                Map::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        return localConstructor.newInstance(version, entries, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: YouTubeCacheManifest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("version")
        versionAdapter.toJson(writer, value.version)
        writer.name("entries")
        entriesAdapter.toJson(writer, value.entries)
        writer.endObject()
    }
}
