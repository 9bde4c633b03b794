/*
 * Versioned map from string keys to cache entries; the default map keeps insertion order.
 */
package com.qualavan.castreader.youtube.cache

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class YouTubeCacheManifest(
    val version: Int = 1,
    val entries: MutableMap<String, YouTubeCacheManifestEntry> = linkedMapOf(),
)
