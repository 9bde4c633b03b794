/*
 * Pairs a maximum video count with a maximum byte size; DEFAULT is 50 videos and 500 × 1024 × 1024
 * = 524,288,000 bytes.
 */
package com.qualavan.castreader.youtube.cache

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class YouTubeCacheLimits(
    val maxVideoCount: Int,
    val maxBytes: Long,
) {
    companion object {
        val DEFAULT = YouTubeCacheLimits(
            maxVideoCount = 50,
            maxBytes = 500L * 1024L * 1024L, // 500 MB
        )
    }
}
