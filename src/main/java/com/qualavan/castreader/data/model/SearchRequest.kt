/*
 * Search query text plus paging, mapped to JSON by Moshi; page fields default to 30 and 0.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchRequest(
    @Json(name = "text")        val text: String,
    @Json(name = "page_size")   val pageSize: Int = 30,
    @Json(name = "page_number") val pageNumber: Int = 0
)
