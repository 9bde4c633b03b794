/*
 * Maps YouTubeTranscriptCacheKey to and from a JSON object of four string fields, all required and
 * non-null. A single String adapter obtained from the given Moshi serves every field in both
 * directions. fromJson accepts the keys in any order, skips unknown ones and checks for missing
 * fields only after the object is closed. toJson writes the fields back under the same names in
 * declaration order.
 */
package com.qualavan.castreader.youtube.cache

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class YouTubeTranscriptCacheKeyJsonAdapter(moshi: Moshi) : JsonAdapter<YouTubeTranscriptCacheKey>() {
    /**
     * Each position in this list is what selectName returns and must match the when branches in
     * fromJson.
     */
    val options: JsonReader.Options = JsonReader.Options.of("videoIdHash", "trackLanguage", "trackIdentityHash", "transcriptFingerprint")
    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "videoIdHash")

    public override fun fromJson(reader: JsonReader): YouTubeTranscriptCacheKey {
        reader.beginObject()

        var videoIdHash: String? = null
        var trackLanguage: String? = null
        var trackIdentityHash: String? = null
        var transcriptFingerprint: String? = null
        while (reader.hasNext()) {
            // An unknown key returns -1 and its value is skipped. A duplicate key keeps the last
            // value, and a JSON null for any key throws via Util.unexpectedNull.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> videoIdHash = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("videoIdHash", "videoIdHash", reader)
                1 -> trackLanguage = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trackLanguage", "trackLanguage", reader)
                2 -> trackIdentityHash = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trackIdentityHash", "trackIdentityHash", reader)
                3 -> transcriptFingerprint = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("transcriptFingerprint", "transcriptFingerprint", reader)
            }
        }

        reader.endObject()
        // A field that never appeared throws via Util.missingProperty. The checks run in argument
        // order, so when several are absent, the first in the order videoIdHash, trackLanguage,
        // trackIdentityHash, transcriptFingerprint is reported.
        return YouTubeTranscriptCacheKey(videoIdHash ?: throw Util.missingProperty("videoIdHash", "videoIdHash", reader),
        trackLanguage ?: throw Util.missingProperty("trackLanguage", "trackLanguage", reader),
        trackIdentityHash ?: throw Util.missingProperty("trackIdentityHash", "trackIdentityHash", reader),
        transcriptFingerprint ?: throw Util.missingProperty("transcriptFingerprint", "transcriptFingerprint", reader))
    }

    public override fun toJson(writer: JsonWriter, value: YouTubeTranscriptCacheKey?) {
        // Rejects null outright; callers who need nullable output wrap the adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("videoIdHash")
        this.stringAdapter.toJson(writer, value.videoIdHash)
        writer.name("trackLanguage")
        this.stringAdapter.toJson(writer, value.trackLanguage)
        writer.name("trackIdentityHash")
        this.stringAdapter.toJson(writer, value.trackIdentityHash)
        writer.name("transcriptFingerprint")
        this.stringAdapter.toJson(writer, value.transcriptFingerprint)
        writer.endObject()
    }

    override fun toString(): String = buildString(47) { append("GeneratedJsonAdapter(").append("YouTubeTranscriptCacheKey").append(')') }
}
