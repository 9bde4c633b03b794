/*
 * Holds a list of books with an optional account identity hash and an update time in epoch
 * milliseconds.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GoogleBooksLibraryState(
    val accountIdentityHash: String? = null,
    val books: List<GoogleBooksBook> = emptyList(),
    val updatedAtEpochMs: Long = 0L,
)
