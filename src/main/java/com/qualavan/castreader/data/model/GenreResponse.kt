/*
 * Result shape with a success flag and a list of strings.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenreResponse(
    val success: Boolean = false,
    val list: List<String> = emptyList()
)
