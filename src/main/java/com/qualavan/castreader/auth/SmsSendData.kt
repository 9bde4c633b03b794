/*
 * Holds two nullable integers, ttl and resendAfter, both defaulting to null.
 */
package com.qualavan.castreader.auth

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SmsSendData(
    val ttl: Int? = null,
    val resendAfter: Int? = null,
)
