/*
 * Holds four nullable strings and one nullable Boolean, isNewUser, each defaulting to null.
 */
package com.qualavan.castreader.auth

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SmsVerifyData(
    val sessionToken: String? = null,
    val expiresAt: String? = null,
    val userId: String? = null,
    val isNewUser: Boolean? = null,
    val displayName: String? = null,
)
