/*
 * Search result: a success flag and optional book list, both defaulted.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchResponse(
    val success: Boolean = false,
    val data: BookListData? = null
)
