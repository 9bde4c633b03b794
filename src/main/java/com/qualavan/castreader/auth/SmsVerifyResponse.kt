/*
 * Reply holding an optional message and data, each defaulting to null.
 */
package com.qualavan.castreader.auth

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SmsVerifyResponse(
    val message: String? = null,
    val data: SmsVerifyData? = null,
)
