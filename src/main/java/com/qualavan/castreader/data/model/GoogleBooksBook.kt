/*
 * Holds one book entry with its reader links, optional progress text and epoch-millisecond
 * timestamps; Moshi serializes it through a generated adapter.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GoogleBooksBook(
    val id: String,
    val volumeId: String,
    val title: String,
    val author: String? = null,
    val coverUrl: String? = null,
    val readerUrl: String,
    val progressLabel: String? = null,
    val lastReaderUrl: String? = null,
    val lastOpenedAtEpochMs: Long? = null,
    val lastSyncedAtEpochMs: Long = 0L,
    val addedAtEpochMs: Long = 0L,
)
