/*
 * Holds one cached segment: its ids and indexes, audio file fields, word timestamps, duration and
 * text, with voiceId, speaker and emoji optional and null by default.
 */
package com.qualavan.castreader.youtube.cache

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class YouTubeCachedAudioSegment(
    val id: String,
    val paragraphIndex: Int,
    val segmentIndex: Int,
    val audioFilename: String,
    val audioByteSize: Long,
    val audioSha256: String,
    val timestamps: List<YouTubeCachedTimestamp>,
    val duration: Double,
    val text: String,
    val voiceId: String? = null,
    val speaker: String? = null,
    val emoji: String? = null,
)
