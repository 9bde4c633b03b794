/*
 * Holds metadata for one cached item under its transcript cache key. The key, the creation time
 * and the two set references are fixed, the other fields are vars, and the default sets keep
 * insertion order.
 */
package com.qualavan.castreader.youtube.cache

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class YouTubeCacheManifestEntry(
    val key: YouTubeTranscriptCacheKey,
    val createdAtEpochMs: Long,
    var lastAccessAtEpochMs: Long,
    var byteSize: Long = 0L,
    var hasTranscript: Boolean = false,
    var hasThumbnail: Boolean = false,
    val storyboardSheetIndexes: MutableSet<Int> = linkedSetOf(),
    val audioVariantKeys: MutableSet<String> = linkedSetOf(),
    var progress: YouTubePlaybackProgress? = null,
    var selectionLanguageBases: MutableSet<String>? = null,
)
