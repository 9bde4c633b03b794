/*
 * Describes one library book as an immutable record, with progress and time fields stored as epoch
 * milliseconds.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

/**
 * Moshi's generated adapter lets fields with defaults be missing from the JSON.
 */
@JsonClass(generateAdapter = true)
data class KoboBook(
  val id: String,
  val bookUuid: String,
  val title: String,
  val author: String? = null,
  val coverUrl: String? = null,
  val readerUrl: String,
  val progressLabel: String? = null,
  val lastReaderUrl: String? = null,
  val lastOpenedAtEpochMs: Long? = null,
  val lastSyncedAtEpochMs: Long = 0,
  val addedAtEpochMs: Long = 0,
)
