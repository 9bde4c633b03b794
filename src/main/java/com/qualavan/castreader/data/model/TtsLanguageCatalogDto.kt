/*
 * Moshi-mapped record of one TTS catalog language; all six fields are nullable strings that
 * default to null when absent.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TtsLanguageCatalogDto(
    val code: String? = null,
    val locale: String? = null,
    val name: String? = null,
    val status: String? = null,
    val defaultVoice: String? = null,
    val timestampMode: String? = null
)
