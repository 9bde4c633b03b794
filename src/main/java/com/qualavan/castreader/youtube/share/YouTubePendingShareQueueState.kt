/*
 * Holds a schema version, which defaults to 1, and a list of pending shares, which defaults to
 * empty.
 */
package com.qualavan.castreader.youtube.share

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class YouTubePendingShareQueueState(
  val schemaVersion: Int = 1,
  val items: List<YouTubePendingShare> = emptyList()
)
