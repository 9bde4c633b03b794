/*
 * Holds the flags, url, title, count and books list read from one JSON object; every property has
 * a default, and generateAdapter = true makes Moshi use KindleScrapePayloadJsonAdapter.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KindleScrapePayload(
  val ok: Boolean = false,
  val loggedIn: Boolean = false,
  val authRequired: Boolean = false,
  val isReaderPage: Boolean = false,
  val isLibraryPage: Boolean = false,
  val accountEvidence: Boolean = false,
  val emptyShelfEvidence: Boolean = false,
  val libraryReady: Boolean = false,
  val hasReaderSignals: Boolean = false,
  val url: String = "",
  val title: String = "",
  val count: Int = 0,
  val books: List<ScrapedKindleBook> = emptyList(),
)
