/*
 * Records a reading position for one book as a reader URL plus page fingerprint, with its update
 * time.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KoboReadingAnchor(
  val bookId: String,
  val readerUrl: String,
  val pageFingerprint: String,
  val progressLabel: String? = null,
  val updatedAtEpochMs: Long,
)
