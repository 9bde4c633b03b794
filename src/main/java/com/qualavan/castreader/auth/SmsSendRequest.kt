/*
 * Holds phone, scene and deviceId strings; only scene has a default, "sign_in".
 */
package com.qualavan.castreader.auth

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SmsSendRequest(
    val phone: String,
    val scene: String = "sign_in",
    val deviceId: String,
)
