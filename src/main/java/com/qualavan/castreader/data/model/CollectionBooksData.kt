/*
 * Holds a collection's info, its books and a count; each field has a default.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CollectionBooksData(
    val collection: CollectionInfo? = null,
    val books: List<Book>? = null,
    val total: Int = 0
)
