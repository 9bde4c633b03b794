/*
 * Request body asking the server to fetch a file by URL, with snake_case keys for two fields.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UrlUploadRequest(
    @Json(name = "user_id") val userId: String,
    val url: String,
    val name: String,
    @Json(name = "file_type") val fileType: String
)
