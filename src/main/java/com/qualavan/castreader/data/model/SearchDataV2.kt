/*
 * Holds a search response: a count defaulting to 0 and an optional list of book items.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchDataV2(
    val count: Int = 0,
    val list: List<SearchBookItem>? = null
)
