/*
 * Result holding a success flag, an optional Genre list and a total count.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenresResponse(
    val success: Boolean = false,
    val data: List<Genre>? = null,
    val total: Int = 0
)
