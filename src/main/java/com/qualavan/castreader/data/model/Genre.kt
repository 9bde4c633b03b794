/*
 * Holds a genre's name and count, with an optional cover string.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Genre(
    val name: String,
    val count: Int,
    val cover: String? = null
)
