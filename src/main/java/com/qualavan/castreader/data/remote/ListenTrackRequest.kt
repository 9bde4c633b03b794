/*
 * Request body with snake-case keys; device_id, local_date and seconds are required, while user_id
 * and email default to null.
 */
package com.qualavan.castreader.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ListenTrackRequest(
    @param:Json(name = "device_id") val deviceId: String,
    @param:Json(name = "user_id") val userId: String? = null,
    val email: String? = null,
    @param:Json(name = "local_date") val localDate: String,
    val seconds: Int,
)
