package com.qualavan.castreader.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Purchase verification request body, serialized with snake_case keys.
 * `userId` and `email` are optional.
 */
@JsonClass(generateAdapter = true)
data class VerifyPurchaseRequest(
    @Json(name = "id_token") val idToken: String,
    @Json(name = "purchase_token") val purchaseToken: String,
    @Json(name = "device_id") val deviceId: String,
    @Json(name = "user_id") val userId: String? = null,
    val email: String? = null,
    @Json(name = "local_date") val localDate: String,
)
