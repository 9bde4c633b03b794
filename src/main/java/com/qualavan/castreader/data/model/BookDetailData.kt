/*
 * Pairs an optional book with its related books; the JSON key related_books maps to relatedBooks.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookDetailData(
    val book: BookDetail? = null,
    @Json(name = "related_books") val relatedBooks: List<RelatedBook>? = null,
)
