/*
 * Search query with paging plus optional language, genre and minimum-rating filters, all nullable
 * and defaulting to null when omitted.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchRequestV2(
    @Json(name = "text")        val text: String,
    @Json(name = "page_size")   val pageSize: Int = 30,
    @Json(name = "page_number") val pageNumber: Int = 0,
    val language: String? = null,
    val genre: String? = null,
    @Json(name = "min_rating") val minRating: Double? = null
)
