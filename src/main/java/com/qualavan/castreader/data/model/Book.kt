/*
 * Describes a book in which uid and name are required, while the other fields default to null.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Book(
    val uid: String,
    val cover: String? = null,
    val name: String,
    val genre: List<String>? = null,
    val description: String? = null,
    val metadata: BookMetadata? = null
)
