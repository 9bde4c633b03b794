/*
 * Holds one saved reading position; only paragraphFractionalProgress and semanticSchemaVersion may
 * be absent, and both default to null.
 */
package com.qualavan.castreader.youtube.cache

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class YouTubePlaybackProgress(
    val paragraphIndex: Int,
    val segmentId: String,
    val segmentIndex: Int,
    val fractionalProgress: Double,
    val paragraphFractionalProgress: Double? = null,
    val updatedAtEpochMs: Long,
    val semanticSchemaVersion: Int? = null,
)
