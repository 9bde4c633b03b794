/*
 * Book record with a generated Moshi adapter; only uid and name are required, and the other fields
 * default to null.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookDetail(
    val uid: String,
    val cover: String? = null,
    val name: String,
    val author: String? = null,
    val genre: List<String>? = null,
    val metadata: BookDetailMetadata? = null,
    val indices: List<BookIndex>? = null,
    val content: String? = null,
)
