/*
 * Holds an id, a canonical URL and a creation time in epoch milliseconds, and is serialized by
 * Moshi.
 */
package com.qualavan.castreader.youtube.share

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class YouTubePendingShare(
  val id: String,
  val canonicalUrl: String,
  val createdAtEpochMs: Long
)
