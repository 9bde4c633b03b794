/*
 * Reads and writes YouTubePlaybackProgress as a flat JSON object of seven fields through Moshi's
 * streaming JsonReader and JsonWriter. The constructor looks up one delegate adapter per field
 * type from the given Moshi. fromJson tracks in an int bitmask which of the two defaulted fields
 * appeared. It then either calls the primary constructor or calls a reflectively found constructor
 * that accepts that mask. Five fields are required and non-null, so a missing one or a JSON null
 * among them aborts parsing with an exception.
 */
package com.qualavan.castreader.youtube.cache

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class YouTubePlaybackProgressJsonAdapter(moshi: Moshi) : JsonAdapter<YouTubePlaybackProgress>() {
    @Volatile
    var constructorCache: Constructor<YouTubePlaybackProgress>? = null

    val options: JsonReader.Options = JsonReader.Options.of("paragraphIndex", "segmentId", "segmentIndex", "fractionalProgress", "paragraphFractionalProgress", "updatedAtEpochMs", "semanticSchemaVersion")
    val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "paragraphIndex")
    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "segmentId")
    val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType!!, emptySet(), "fractionalProgress")
    /**
     * Built from the boxed Double class so that JSON null is allowed, unlike doubleAdapter, which
     * takes the primitive type.
     */
    val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "paragraphFractionalProgress")
    val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "updatedAtEpochMs")
    val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "semanticSchemaVersion")

    public override fun fromJson(reader: JsonReader): YouTubePlaybackProgress {
        reader.beginObject()

        var paragraphIndex: Int? = null
        var segmentId: String? = null
        var segmentIndex: Int? = null
        var fractionalProgress: Double? = null
        var paragraphFractionalProgress: Double? = null
        var updatedAtEpochMs: Long? = null
        var semanticSchemaVersion: Int? = null
        // Starts with every bit set, which means "use the default". Bit 4 (0x10) and bit 6 (0x40)
        // match the zero-based parameter positions of paragraphFractionalProgress and
        // semanticSchemaVersion, and each bit is cleared once its key is seen.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> paragraphIndex = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("paragraphIndex", "paragraphIndex", reader)
                1 -> segmentId = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("segmentId", "segmentId", reader)
                2 -> segmentIndex = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("segmentIndex", "segmentIndex", reader)
                3 -> fractionalProgress = this.doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fractionalProgress", "fractionalProgress", reader)
                4 -> {
                    paragraphFractionalProgress = this.nullableDoubleAdapter.fromJson(reader)
                    // The bit is cleared even when the value is an explicit JSON null, so null is
                    // passed as given rather than taken from the default.
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> updatedAtEpochMs = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updatedAtEpochMs", "updatedAtEpochMs", reader)
                6 -> {
                    semanticSchemaVersion = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
            }
        }

        reader.endObject()
        // Both optional properties were present: call the primary constructor directly.
        return if (mask0 == 0xffffffaf.toInt()) {
            // -1 with 0x10 and 0x40 cleared is 0xffffffaf. For example, if only
            // paragraphFractionalProgress appeared, the mask is 0xffffffef and the else branch
            // runs.
            YouTubePlaybackProgress(paragraphIndex ?: throw Util.missingProperty("paragraphIndex", "paragraphIndex", reader),
        segmentId ?: throw Util.missingProperty("segmentId", "segmentId", reader),
        segmentIndex ?: throw Util.missingProperty("segmentIndex", "segmentIndex", reader),
        fractionalProgress ?: throw Util.missingProperty("fractionalProgress", "fractionalProgress", reader),
        paragraphFractionalProgress,
        updatedAtEpochMs ?: throw Util.missingProperty("updatedAtEpochMs", "updatedAtEpochMs", reader),
        semanticSchemaVersion)
        } else {
            // The lookup matches the primary constructor's seven parameter types followed by an
            // Int mask and Kotlin's DefaultConstructorMarker. The result is cached so that later
            // calls skip reflection.
            val localConstructor: Constructor<YouTubePlaybackProgress> = this.constructorCache ?: YouTubePlaybackProgress::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Double::class.javaPrimitiveType, Double::class.javaObjectType, Long::class.javaPrimitiveType, Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorCache = it }
            // Required values are unwrapped while the arguments are evaluated, so a missing one
            // throws before newInstance is reached; the final null fills the marker slot.
            localConstructor.newInstance(paragraphIndex ?: throw Util.missingProperty("paragraphIndex", "paragraphIndex", reader),
        segmentId ?: throw Util.missingProperty("segmentId", "segmentId", reader),
        segmentIndex ?: throw Util.missingProperty("segmentIndex", "segmentIndex", reader),
        fractionalProgress ?: throw Util.missingProperty("fractionalProgress", "fractionalProgress", reader),
        paragraphFractionalProgress,
        updatedAtEpochMs ?: throw Util.missingProperty("updatedAtEpochMs", "updatedAtEpochMs", reader),
        semanticSchemaVersion,
        mask0, null)
        }
    }

    /**
     * Writes all seven names in declaration order. A null value is refused because null handling
     * is left to a nullSafe wrapper.
     */
    public override fun toJson(writer: JsonWriter, value: YouTubePlaybackProgress?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("paragraphIndex")
        this.intAdapter.toJson(writer, value.paragraphIndex)
        writer.name("segmentId")
        this.stringAdapter.toJson(writer, value.segmentId)
        writer.name("segmentIndex")
        this.intAdapter.toJson(writer, value.segmentIndex)
        writer.name("fractionalProgress")
        this.doubleAdapter.toJson(writer, value.fractionalProgress)
        writer.name("paragraphFractionalProgress")
        this.nullableDoubleAdapter.toJson(writer, value.paragraphFractionalProgress)
        writer.name("updatedAtEpochMs")
        this.longAdapter.toJson(writer, value.updatedAtEpochMs)
        writer.name("semanticSchemaVersion")
        this.nullableIntAdapter.toJson(writer, value.semanticSchemaVersion)
        writer.endObject()
    }

    override fun toString(): String = buildString(45) { append("GeneratedJsonAdapter(").append("YouTubePlaybackProgress").append(')') }
}
