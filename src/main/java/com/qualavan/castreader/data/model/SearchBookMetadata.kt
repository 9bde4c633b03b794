/*
 * Holds optional descriptive text for a search result book: title, author, rating and description,
 * each defaulting to null.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchBookMetadata(
    val title: String? = null,
    val author: String? = null,
    val rating: String? = null,
    val description: String? = null
)
