/*
 * Outer JSON reply: a missing success decodes as false, a missing data as null.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookListResponse(
    val success: Boolean = false,
    val data: BookListData? = null
)
