/*
 * Two optional avatar image URLs, both null when absent.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TtsVoiceAvatarDto(
    val url64: String? = null,
    val url256: String? = null
)
