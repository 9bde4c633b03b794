/*
 * Holds optional name, email and image strings, each null when absent.
 */
package com.qualavan.castreader.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProAccountDto(
    val name: String? = null,
    val email: String? = null,
    val image: String? = null,
)
