/*
 * Wraps the analysis payload with a success flag, and both take defaults when absent.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CharactersResponse(
    val success: Boolean = false,
    val data: CharactersData? = null
)
