/*
 * Six required strings; Moshi parsing fails if any of them is missing or null.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class STSCredentials(
    val accessKeyId: String,
    val secretAccessKey: String,
    val sessionToken: String,
    val bucket: String,
    val region: String,
    val prefix: String
)
