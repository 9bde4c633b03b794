/*
 * Groups the inputs that identify cached TTS audio; only paragraphIndex is optional, and it
 * defaults to null.
 */
package com.qualavan.castreader.youtube.cache

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class YouTubeTtsAudioCacheKey(
    val transcriptFingerprint: String,
    val voiceCodeHash: String,
    val canonicalPlaybackLanguage: String,
    val schemaVersion: Int,
    val paragraphIndex: Int? = null,
)
