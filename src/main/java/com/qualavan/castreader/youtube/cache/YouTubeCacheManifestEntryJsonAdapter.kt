/*
 * Converts YouTubeCacheManifestEntry to and from a JSON object for Moshi. The key,
 * createdAtEpochMs and lastAccessAtEpochMs properties are required and fail with missingProperty
 * when absent. The other seven have constructor defaults, and fromJson tracks in a bitmask which
 * of them appeared. When all seven appeared it calls the primary constructor; otherwise it fills a
 * 12-slot argument array for Kotlin's synthetic defaults constructor, which it looks up by
 * reflection once and caches. toJson always writes all ten keys.
 */
package com.qualavan.castreader.youtube.cache

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

class YouTubeCacheManifestEntryJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<YouTubeCacheManifestEntry>() {
    /**
     * Indexes 0–9 follow constructor parameter order; each index picks a when branch in fromJson
     * and owns mask bit 1 shl index.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "key",
            "createdAtEpochMs",
            "lastAccessAtEpochMs",
            "byteSize",
            "hasTranscript",
            "hasThumbnail",
            "storyboardSheetIndexes",
            "audioVariantKeys",
            "progress",
            "selectionLanguageBases",
        )

    private val keyAdapter: JsonAdapter<YouTubeTranscriptCacheKey> =
        moshi.adapter(
            YouTubeTranscriptCacheKey::class.java,
            emptySet(),
            "key",
        )

    /**
     * One Long adapter serves createdAtEpochMs, lastAccessAtEpochMs and byteSize.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.javaPrimitiveType!!,
            emptySet(),
            "createdAtEpochMs",
        )

    /**
     * Shared by hasTranscript and hasThumbnail.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType!!,
            emptySet(),
            "hasTranscript",
        )

    /**
     * The boxed Integer class is used because a type argument cannot be primitive.
     */
    private val storyboardSheetIndexesAdapter: JsonAdapter<MutableSet<Int>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableSet::class.java,
                Int::class.javaObjectType,
            ),
            emptySet(),
            "storyboardSheetIndexes",
        )

    private val audioVariantKeysAdapter: JsonAdapter<MutableSet<String>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableSet::class.java,
                String::class.java,
            ),
            emptySet(),
            "audioVariantKeys",
        )

    /**
     * Typed nullable: fromJson accepts a null progress without throwing.
     */
    private val progressAdapter: JsonAdapter<YouTubePlaybackProgress?> =
        moshi.adapter(
            YouTubePlaybackProgress::class.java,
            emptySet(),
            "progress",
        )

    /**
     * Same set type as audioVariantKeysAdapter, but fromJson accepts a null result for this
     * property.
     */
    private val selectionLanguageBasesAdapter: JsonAdapter<MutableSet<String>?> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableSet::class.java,
                String::class.java,
            ),
            emptySet(),
            "selectionLanguageBases",
        )

    /**
     * Stays null until an object lacks some defaulted property. It is volatile so other threads
     * see the stored constructor, and threads that race on the first lookup each store one.
     */
    @Volatile
    private var cachedConstructor: Constructor<YouTubeCacheManifestEntry>? = null

    override fun fromJson(reader: JsonReader): YouTubeCacheManifestEntry? {
        // Defaulted primitives start at their declared defaults rather than null. The direct path
        // unwraps them with !!, and reflective invocation rejects null for a primitive parameter,
        // so an absent byteSize still passes 0.
        var byteSize: Long? = 0
        var hasTranscript: Boolean? = false
        var hasThumbnail: Boolean? = false
        // Required and object-typed properties start null so that their absence can be detected.
        var key: YouTubeTranscriptCacheKey? = null
        var createdAtEpochMs: Long? = null
        var lastAccessAtEpochMs: Long? = null
        var storyboardSheetIndexes: MutableSet<Int>? = null
        var audioVariantKeys: MutableSet<String>? = null
        var progress: YouTubePlaybackProgress? = null
        var selectionLanguageBases: MutableSet<String>? = null
        // All bits start set and reading property n clears bit n; bits 0–2 belong to the required
        // properties and are never cleared.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For a required value, an explicit null throws unexpectedNull at once; no mask
                // bit changes because there is no default to fall back on.
                0 ->
                    key =
                        keyAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "key",
                                "key",
                                reader,
                            )
                1 ->
                    createdAtEpochMs =
                        longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "createdAtEpochMs",
                                "createdAtEpochMs",
                                reader,
                            )
                2 ->
                    lastAccessAtEpochMs =
                        longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "lastAccessAtEpochMs",
                                "lastAccessAtEpochMs",
                                reader,
                            )
                // Bit 3 is cleared only after a non-null value was read, so a cleared bit always
                // pairs with a usable value.
                3 -> {
                    byteSize =
                        longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "byteSize",
                                "byteSize",
                                reader,
                            )
                    mask = mask and 0x00000008.inv()
                }
                4 -> {
                    hasTranscript =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "hasTranscript",
                                "hasTranscript",
                                reader,
                            )
                    mask = mask and 0x00000010.inv()
                }
                5 -> {
                    hasThumbnail =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "hasThumbnail",
                                "hasThumbnail",
                                reader,
                            )
                    mask = mask and 0x00000020.inv()
                }
                // From here on the set cannot be null, which the cast in the direct constructor
                // call relies on.
                6 -> {
                    storyboardSheetIndexes =
                        storyboardSheetIndexesAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "storyboardSheetIndexes",
                                "storyboardSheetIndexes",
                                reader,
                            )
                    mask = mask and 0x00000040.inv()
                }
                7 -> {
                    audioVariantKeys =
                        audioVariantKeysAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "audioVariantKeys",
                                "audioVariantKeys",
                                reader,
                            )
                    mask = mask and 0x00000080.inv()
                }
                // Nullable properties clear their bit even for an explicit null, so the
                // constructor gets null rather than its default; both defaults are null, so the
                // result matches an absent key.
                8 -> {
                    progress = progressAdapter.fromJson(reader)
                    mask = mask and 0x00000100.inv()
                }
                9 -> {
                    selectionLanguageBases = selectionLanguageBasesAdapter.fromJson(reader)
                    mask = mask and 0x00000200.inv()
                }
                -1 -> {
                    // Unknown names and their values are skipped, so extra keys in stored JSON are
                    // ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFC07 has every bit set except bits 3–9, meaning each defaulted property appeared.
        // Example: an entry without progress leaves bit 8 set, giving 0xFFFFFD07, so the
        // reflective path runs.
        if (mask == 0xFFFFFC07L.toInt()) {
            // Required properties are checked only after the whole object has been read, in
            // parameter order; the !! and casts cannot fail here because every cleared bit pairs
            // with a non-null value.
            return YouTubeCacheManifestEntry(
                key = key ?: throw Util.missingProperty("key", "key", reader),
                createdAtEpochMs = createdAtEpochMs ?: throw Util.missingProperty("createdAtEpochMs", "createdAtEpochMs", reader),
                lastAccessAtEpochMs = lastAccessAtEpochMs ?: throw Util.missingProperty("lastAccessAtEpochMs", "lastAccessAtEpochMs", reader),
                byteSize = byteSize!!,
                hasTranscript = hasTranscript!!,
                hasThumbnail = hasThumbnail!!,
                storyboardSheetIndexes = storyboardSheetIndexes as MutableSet<Int>,
                audioVariantKeys = audioVariantKeys as MutableSet<String>,
                progress = progress,
                selectionLanguageBases = selectionLanguageBases,
            )
        } else {
            // Some defaults are missing: go through the synthetic defaults constructor.
            val localConstructor =
                cachedConstructor ?: run {
                    // Twelve slots hold the ten properties in declaration order, then the Int mask
                    // and the marker type. Longs and booleans must be primitive classes and the
                    // sets raw Set types to match the synthetic signature.
                    val paramTypes =
                        arrayOfNulls<Class<*>>(12).apply {
                            this[0] = YouTubeTranscriptCacheKey::class.java
                            this[1] = Long::class.javaPrimitiveType
                            this[2] = Long::class.javaPrimitiveType
                            this[3] = Long::class.javaPrimitiveType
                            this[4] = Boolean::class.javaPrimitiveType
                            this[5] = Boolean::class.javaPrimitiveType
                            this[6] = MutableSet::class.java
                            this[7] = MutableSet::class.java
                            this[8] = YouTubePlaybackProgress::class.java
                            this[9] = MutableSet::class.java
                            this[10] = Int::class.javaPrimitiveType
                            this[11] = Util.DEFAULT_CONSTRUCTOR_MARKER
                        }
                    YouTubeCacheManifestEntry::class.java
                        .getDeclaredConstructor(*paramTypes)
                        .also { cachedConstructor = it }
                }
            // Arguments fill the same slot order as paramTypes.
            val args = arrayOfNulls<Any>(12)
            // A missing required key still throws missingProperty here, before the constructor is
            // invoked.
            args[0] = key ?: throw Util.missingProperty("key", "key", reader)
            args[1] = createdAtEpochMs ?: throw Util.missingProperty("createdAtEpochMs", "createdAtEpochMs", reader)
            args[2] = lastAccessAtEpochMs ?: throw Util.missingProperty("lastAccessAtEpochMs", "lastAccessAtEpochMs", reader)
            // For slots whose mask bit is still set, the synthetic constructor ignores the passed
            // value and computes the default; null is acceptable only in object slots.
            args[3] = byteSize
            args[4] = hasTranscript
            args[5] = hasThumbnail
            args[6] = storyboardSheetIndexes
            args[7] = audioVariantKeys
            args[8] = progress
            args[9] = selectionLanguageBases
            // Example: mask 0xFFFFFD07 makes only progress use its default; bits 0–2 stay set but
            // belong to parameters without defaults.
            args[10] = mask
            // The marker slot takes null; its type only sets the synthetic constructor's signature
            // apart from the others.
            args[11] = null
            return localConstructor.newInstance(*args)
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: YouTubeCacheManifestEntry?,
    ) {
        // A null value throws instead of writing JSON null; wrap the adapter with nullSafe() for
        // nullable values.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, defaulted ones included, in the same order as options.
        writer.beginObject()
        writer.name("key")
        keyAdapter.toJson(writer, value.key)
        writer.name("createdAtEpochMs")
        longAdapter.toJson(writer, value.createdAtEpochMs)
        writer.name("lastAccessAtEpochMs")
        longAdapter.toJson(writer, value.lastAccessAtEpochMs)
        writer.name("byteSize")
        longAdapter.toJson(writer, value.byteSize)
        writer.name("hasTranscript")
        booleanAdapter.toJson(writer, value.hasTranscript)
        writer.name("hasThumbnail")
        booleanAdapter.toJson(writer, value.hasThumbnail)
        writer.name("storyboardSheetIndexes")
        storyboardSheetIndexesAdapter.toJson(writer, value.storyboardSheetIndexes)
        writer.name("audioVariantKeys")
        audioVariantKeysAdapter.toJson(writer, value.audioVariantKeys)
        writer.name("progress")
        progressAdapter.toJson(writer, value.progress)
        writer.name("selectionLanguageBases")
        selectionLanguageBasesAdapter.toJson(writer, value.selectionLanguageBases)
        writer.endObject()
    }

    /**
     * Capacity 47 = 21 for GeneratedJsonAdapter( + 25 for YouTubeCacheManifestEntry + 1 for the
     * closing parenthesis.
     */
    override fun toString(): String =
        buildString(47) {
            append("GeneratedJsonAdapter(").append("YouTubeCacheManifestEntry").append(')')
        }
}
