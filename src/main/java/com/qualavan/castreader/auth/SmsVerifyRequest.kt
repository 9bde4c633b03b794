/*
 * Holds three required strings, phone, code and deviceId, none with defaults.
 */
package com.qualavan.castreader.auth

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SmsVerifyRequest(
    val phone: String,
    val code: String,
    val deviceId: String,
)
