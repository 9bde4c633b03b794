/*
 * Holds a cached audio key, its list of segments and a replay flag that defaults to false.
 */
package com.qualavan.castreader.youtube.cache

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class YouTubeCachedAudioManifest(
    val key: YouTubeTtsAudioCacheKey,
    val segments: List<YouTubeCachedAudioSegment>,
    val isReplayEligible: Boolean = false,
)
