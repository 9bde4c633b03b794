/*
 * Wraps collection-books data with a success flag; both fields have defaults.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CollectionBooksResponse(
    val success: Boolean = false,
    val data: CollectionBooksData? = null
)
