/*
 * Identifies a collection; id, name and nameKey are required, while icon and description default
 * to null.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CollectionInfo(
    val id: String,
    val name: String,
    @Json(name = "nameKey") val nameKey: String,
    val icon: String? = null,
    val description: String? = null
)
