/*
 * Converts between JSON objects and YouTubeNativeExtractionEnvelope values with Moshi, handing
 * each field to a child adapter that is looked up once from the Moshi instance when this adapter
 * is built. fromJson matches keys against a fixed options table by position and collects the
 * values into locals. It records in a bitmask which defaulted parameters were present, then calls
 * either the primary constructor or Kotlin's default-arguments constructor, which it finds by
 * reflection and caches. schemaVersion, requestToken, ok, cues and isLive must be present and
 * non-null, while the other keys may be absent. toJson writes all twenty keys in the same order as
 * the options table.
 */
package com.qualavan.castreader.youtube.extractor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class YouTubeNativeExtractionEnvelopeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<YouTubeNativeExtractionEnvelope>() {
    /**
     * selectName returns the position of the matched key in this list, so this order must match
     * the numbered branches in fromJson. The JSON key is thumbnailURL even though the local
     * variable is thumbnailUrl.
     */
    val options: JsonReader.Options = JsonReader.Options.of("schemaVersion", "requestToken", "ok", "conclusivelyNoCaptions", 
        "requestVideoId", "videoId", "title", "thumbnailURL", "channel", "captionLanguage", "captionTrack", 
        "availableTracks", "transcriptSource", "cues", "isLive", "durationSeconds", "storyboardSpec", 
        "playability", "error", "diagnostics")

    val schemaVersionAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), 
        "schemaVersion")
    val requestTokenAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, 
        emptySet(), "requestToken")
    /**
     * Shared by ok, conclusivelyNoCaptions and isLive. The third argument only describes the field
     * for Moshi's lookup errors and does not limit which keys use the adapter.
     */
    val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, 
        emptySet(), "ok")
    /**
     * Shared by every optional string key. Its result is stored as it comes, so a JSON null leaves
     * the field null.
     */
    val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, 
        emptySet(), "requestVideoId")
    val captionTrackAdapter: JsonAdapter<YouTubeNativeExtractionEnvelope.CaptionTrack?> = 
        moshi.adapter(YouTubeNativeExtractionEnvelope.CaptionTrack::class.java, emptySet(), "captionTrack")
    val availableTracksAdapter: JsonAdapter<List<YouTubeNativeExtractionEnvelope.CaptionTrack>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, YouTubeNativeExtractionEnvelope.CaptionTrack::class.java),
                      emptySet(), "availableTracks")
    val cuesAdapter: JsonAdapter<List<YouTubeNativeExtractionEnvelope.Cue>> = 
        moshi.adapter(Types.newParameterizedType(List::class.java, YouTubeNativeExtractionEnvelope.Cue::class.java),
                      emptySet(), "cues")
    /**
     * Uses the boxed Double so it matches the nullable durationSeconds parameter and the
     * Double::class.javaObjectType slot in the reflective constructor lookup.
     */
    val durationAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, 
        emptySet(), "durationSeconds")
    val playabilityAdapter: JsonAdapter<YouTubeNativeExtractionEnvelope.Playability?> = 
        moshi.adapter(YouTubeNativeExtractionEnvelope.Playability::class.java, emptySet(), "playability")
    val failurePayloadAdapter: JsonAdapter<YouTubeNativeExtractionEnvelope.FailurePayload?> = 
        moshi.adapter(YouTubeNativeExtractionEnvelope.FailurePayload::class.java, emptySet(), "error")

    val diagnosticsAdapter: JsonAdapter<List<String>?> = 
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), 
                      emptySet(), "diagnostics")

    @Volatile
    var cachedConstructor: Constructor<YouTubeNativeExtractionEnvelope>? = null

    /**
     * Required locals start null so that after the loop the code can tell which values never
     * arrived. Absence is only checked while the constructor arguments are built, so a missing key
     * fails after the whole object has been consumed.
     */
    override fun fromJson(reader: JsonReader): YouTubeNativeExtractionEnvelope {
        var schemaVersion: Int? = null
        var requestToken: String? = null
        var ok: Boolean? = null
        var conclusivelyNoCaptions = false
        var requestVideoId: String? = null
        var videoId: String? = null
        var title: String? = null
        var thumbnailUrl: String? = null
        var channel: String? = null
        var captionLanguage: String? = null
        var captionTrack: YouTubeNativeExtractionEnvelope.CaptionTrack? = null
        var availableTracks: List<YouTubeNativeExtractionEnvelope.CaptionTrack>? = null
        var transcriptSource: String? = null
        var cues: List<YouTubeNativeExtractionEnvelope.Cue>? = null
        var isLive: Boolean? = null
        var durationSeconds: Double? = null
        var storyboardSpec: String? = null
        var playability: YouTubeNativeExtractionEnvelope.Playability? = null
        var error: YouTubeNativeExtractionEnvelope.FailurePayload? = null
        var diagnostics: List<String>? = null

        reader.beginObject()
        // Each cleared bit marks a defaulted parameter whose value was present in the JSON.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    schemaVersion = schemaVersionAdapter.fromJson(reader) ?: 
                        throw Util.unexpectedNull("schemaVersion", "schemaVersion", reader)
                }
                1 -> {
                    requestToken = requestTokenAdapter.fromJson(reader) ?: 
                        throw Util.unexpectedNull("requestToken", "requestToken", reader)
                }
                2 -> {
                    ok = booleanAdapter.fromJson(reader) ?: 
                        throw Util.unexpectedNull("ok", "ok", reader)
                }
                3 -> {
                    conclusivelyNoCaptions = booleanAdapter.fromJson(reader) ?: 
                        throw Util.unexpectedNull("conclusivelyNoCaptions", "conclusivelyNoCaptions", reader)
                    // The bit value is 1 shl the constructor parameter position:
                    // conclusivelyNoCaptions is parameter 3, so it clears 8. An explicit null has
                    // already thrown above, so a real boolean was read.
                    mask = mask and 8.inv()
                }
                4 -> {
                    // requestVideoId and videoId never touch the mask, so the mask check below
                    // does not depend on them, and an absent key just leaves them null.
                    requestVideoId = stringAdapter.fromJson(reader)
                }
                5 -> {
                    videoId = stringAdapter.fromJson(reader)
                }
                6 -> {
                    // A JSON null is kept and still clears the bit, so an explicit null replaces
                    // the parameter's default instead of falling back to it.
                    title = stringAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }
                7 -> {
                    thumbnailUrl = stringAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                }
                8 -> {
                    channel = stringAdapter.fromJson(reader)
                    mask = mask and 256.inv()
                }
                9 -> {
                    captionLanguage = stringAdapter.fromJson(reader)
                    mask = mask and 512.inv()
                }
                10 -> {
                    captionTrack = captionTrackAdapter.fromJson(reader)
                    mask = mask and 1024.inv()
                }
                11 -> {
                    availableTracks = availableTracksAdapter.fromJson(reader)
                    mask = mask and 2048.inv()
                }
                12 -> {
                    transcriptSource = stringAdapter.fromJson(reader)
                    mask = mask and 4096.inv()
                }
                13 -> {
                    // A cues value of null is rejected here at once with unexpectedNull. An absent
                    // cues key is rejected only after the object ends, with missingProperty.
                    cues = cuesAdapter.fromJson(reader) ?: 
                        throw Util.unexpectedNull("cues", "cues", reader)
                }
                14 -> {
                    isLive = booleanAdapter.fromJson(reader) ?: 
                        throw Util.unexpectedNull("isLive", "isLive", reader)
                }
                15 -> {
                    durationSeconds = durationAdapter.fromJson(reader)
                    mask = mask and 32768.inv()
                }
                16 -> {
                    storyboardSpec = stringAdapter.fromJson(reader)
                    mask = mask and 65536.inv()
                }
                17 -> {
                    playability = playabilityAdapter.fromJson(reader)
                    mask = mask and 131072.inv()
                }
                18 -> {
                    error = failurePayloadAdapter.fromJson(reader)
                    mask = mask and 262144.inv()
                }
                19 -> {
                    diagnostics = diagnosticsAdapter.fromJson(reader)
                    mask = mask and 524288.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // -1023945 is -1 with the thirteen tracked bits cleared:
        // 8+64+128+256+512+1024+2048+4096+32768+65536+131072+262144+524288 = 1023944, and -1 -
        // 1023944 = -1023945. Any other value means at least one defaulted key was absent, so the
        // default-arguments constructor has to supply it.
        if (mask != -1023945) {
            val constructor = this.cachedConstructor
            return if (constructor == null) {
                // Kotlin's default-arguments constructor takes every declared parameter, then an
                // Int mask in which a set bit means use the default, then a marker passed as null.
                // The listed types must match that signature exactly, or getDeclaredConstructor
                // throws NoSuchMethodException.
                val newConstructor = YouTubeNativeExtractionEnvelope::class.java.getDeclaredConstructor(
                    Int::class.java, String::class.java, Boolean::class.java, Boolean::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, YouTubeNativeExtractionEnvelope.CaptionTrack::class.java,
                    List::class.java, String::class.java, List::class.java, Boolean::class.java,
                    Double::class.javaObjectType, String::class.java, YouTubeNativeExtractionEnvelope.Playability::class.java,
                    YouTubeNativeExtractionEnvelope.FailurePayload::class.java, List::class.java,
                    Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.cachedConstructor = newConstructor
                // Required values are null-checked from left to right while the argument list is
                // built, so missingProperty names the first absent required key in parameter
                // order.
                newConstructor.newInstance(
                    schemaVersion ?: throw Util.missingProperty("schemaVersion", "schemaVersion", reader),
                    requestToken ?: throw Util.missingProperty("requestToken", "requestToken", reader),
                    ok ?: throw Util.missingProperty("ok", "ok", reader),
                    conclusivelyNoCaptions,
                    requestVideoId, videoId, title, thumbnailUrl, channel, captionLanguage,
                    captionTrack, availableTracks, transcriptSource,
                    cues ?: throw Util.missingProperty("cues", "cues", reader),
                    isLive ?: throw Util.missingProperty("isLive", "isLive", reader),
                    durationSeconds, storyboardSpec, playability, error, diagnostics,
                    mask, null
                )
            } else {
                constructor.newInstance(
                    schemaVersion ?: throw Util.missingProperty("schemaVersion", "schemaVersion", reader),
                    requestToken ?: throw Util.missingProperty("requestToken", "requestToken", reader),
                    ok ?: throw Util.missingProperty("ok", "ok", reader),
                    conclusivelyNoCaptions,
                    requestVideoId, videoId, title, thumbnailUrl, channel, captionLanguage,
                    captionTrack, availableTracks, transcriptSource,
                    cues ?: throw Util.missingProperty("cues", "cues", reader),
                    isLive ?: throw Util.missingProperty("isLive", "isLive", reader),
                    durationSeconds, storyboardSpec, playability, error, diagnostics,
                    mask, null
                )
            }
        }

        // Reached only when every defaulted key was present, so the primary constructor takes all
        // values directly without reflection.
        return YouTubeNativeExtractionEnvelope(
            schemaVersion ?: throw Util.missingProperty("schemaVersion", "schemaVersion", reader),
            requestToken ?: throw Util.missingProperty("requestToken", "requestToken", reader),
            ok ?: throw Util.missingProperty("ok", "ok", reader),
            conclusivelyNoCaptions,
            requestVideoId, videoId, title, thumbnailUrl, channel, captionLanguage,
            captionTrack, availableTracks, transcriptSource,
            cues ?: throw Util.missingProperty("cues", "cues", reader),
            isLive ?: throw Util.missingProperty("isLive", "isLive", reader),
            durationSeconds, storyboardSpec, playability, error, diagnostics
        )
    }

    /**
     * Writes every property, including null ones, under the same key names that fromJson accepts.
     * Whether null values actually appear in the output depends on the writer's serializeNulls
     * setting, and a null envelope must go through nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: YouTubeNativeExtractionEnvelope?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("schemaVersion")
        schemaVersionAdapter.toJson(writer, value.schemaVersion)
        writer.name("requestToken")
        requestTokenAdapter.toJson(writer, value.requestToken)
        writer.name("ok")
        booleanAdapter.toJson(writer, value.ok)
        writer.name("conclusivelyNoCaptions")
        booleanAdapter.toJson(writer, value.conclusivelyNoCaptions)
        writer.name("requestVideoId")
        stringAdapter.toJson(writer, value.requestVideoId)
        writer.name("videoId")
        stringAdapter.toJson(writer, value.videoId)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("thumbnailURL")
        stringAdapter.toJson(writer, value.thumbnailURL)
        writer.name("channel")
        stringAdapter.toJson(writer, value.channel)
        writer.name("captionLanguage")
        stringAdapter.toJson(writer, value.captionLanguage)
        writer.name("captionTrack")
        captionTrackAdapter.toJson(writer, value.captionTrack)
        writer.name("availableTracks")
        availableTracksAdapter.toJson(writer, value.availableTracks)
        writer.name("transcriptSource")
        stringAdapter.toJson(writer, value.transcriptSource)
        writer.name("cues")
        cuesAdapter.toJson(writer, value.cues)
        writer.name("isLive")
        booleanAdapter.toJson(writer, value.isLive)
        writer.name("durationSeconds")
        durationAdapter.toJson(writer, value.durationSeconds)
        writer.name("storyboardSpec")
        stringAdapter.toJson(writer, value.storyboardSpec)
        writer.name("playability")
        playabilityAdapter.toJson(writer, value.playability)
        writer.name("error")
        failurePayloadAdapter.toJson(writer, value.error)
        writer.name("diagnostics")
        diagnosticsAdapter.toJson(writer, value.diagnostics)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(YouTubeNativeExtractionEnvelope)"
    }
}
