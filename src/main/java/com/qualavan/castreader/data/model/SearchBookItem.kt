/*
 * Holds one book from a search result: uid and name are required, while cover and metadata default
 * to null.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchBookItem(
    val uid: String,
    val name: String,
    val cover: String? = null,
    val metadata: SearchBookMetadata? = null
)
