package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

/**
 * data defaults to null when its key is absent.
 */
@JsonClass(generateAdapter = true)
data class TtsVoiceCatalogEnvelopeDto(
    val data: TtsVoiceCatalogPayloadDto? = null,
)
