/*
 * Holds one href and text pair decoded by Moshi; absent keys leave null.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookIndex(
    val href: String? = null,
    val text: String? = null
)
