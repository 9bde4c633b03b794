package com.qualavan.castreader.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * First-block response: the `block_0` block and `fast_ms`, both optional.
 */
@JsonClass(generateAdapter = true)
data class QrFastBlock0Response(
    @Json(name = "block_0") val block0: QrFastBlock0? = null,
    @Json(name = "fast_ms") val fastMs: Int? = null,
)
