package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

// ── Response wrapper ──────────────────────────────────────────────────────────

@JsonClass(generateAdapter = true)
data class SearchResponseV2(
    val success: Boolean = false,
    val data: SearchDataV2? = null
)
