/*
 * Pairs a decoded list of Book items with a count; missing keys stay null.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookListData(
    val list: List<Book>? = null,
    val count: Int? = null
)
