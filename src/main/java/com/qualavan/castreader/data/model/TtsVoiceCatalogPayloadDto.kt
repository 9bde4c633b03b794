/*
 * Catalog payload holding contract and version strings plus language and voice lists, all
 * defaulting to null.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(
  generateAdapter = true
)
data class TtsVoiceCatalogPayloadDto(
    val contract: String? = null,
    val version: String? = null,
    val languages: List<TtsLanguageCatalogDto>? = null,
    val voices: List<TtsVoiceCatalogEntryDto>? = null,
)
