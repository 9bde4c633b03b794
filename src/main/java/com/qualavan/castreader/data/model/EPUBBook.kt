/*
 * Holds one book's metadata parsed from JSON; only id is required, and the keys md_url, word_count
 * and chapter_count map to camelCase properties.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EPUBBook(
    val id: String,
    val title: String? = null,
    val authors: List<String>? = null,
    val cover: String? = null,
    @Json(name = "md_url") val mdUrl: String? = null,
    @Json(name = "word_count") val wordCount: Int? = null,
    @Json(name = "chapter_count") val chapterCount: Int? = null,
    val language: String? = null
)
