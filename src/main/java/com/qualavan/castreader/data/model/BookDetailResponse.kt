/*
 * Wraps a book-detail reply; absent keys leave success false and data null.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookDetailResponse(
    val success: Boolean = false,
    val data: BookDetailData? = null
)
