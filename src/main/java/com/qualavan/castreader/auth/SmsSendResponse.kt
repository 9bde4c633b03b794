/*
 * Holds an optional message and an optional nested SmsSendData, both null by default.
 */
package com.qualavan.castreader.auth

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SmsSendResponse(
    val message: String? = null,
    val data: SmsSendData? = null,
)
