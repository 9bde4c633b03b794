/*
 * Holds a position within a book page, down to paragraph, word and character, plus an anchor
 * phrase, voice and speed; updatedAt defaults to the current time at each construction.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KindleAudiobookProgress(
    val schemaVersion: Int = 1,
    val readerImplementationVersion: Int = 1,
    val bookId: String,
    val pageKey: String,
    val pageTextHash: String,
    val paragraphIndex: Int,
    val wordIndex: Int,
    val charOffset: Int,
    val anchorPhrase: String,
    val anchorWordOffset: Int,
    val voice: String,
    val speed: Float,
    val updatedAt: Long = System.currentTimeMillis(),
)
