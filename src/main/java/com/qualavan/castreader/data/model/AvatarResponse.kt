/*
 * Wraps an avatar lookup result: a success flag, optional avatar data and an optional error
 * message.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AvatarResponse(
    val success: Boolean = false,
    val data: AvatarData? = null,
    val error: String? = null
)
