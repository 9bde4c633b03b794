package com.qualavan.castreader.billing

import com.squareup.moshi.JsonClass

/**
 * plans defaults to null, so an absent key still parses.
 */
@JsonClass(generateAdapter = true)
data class AlipayPlansData(
    val plans: List<AlipayPlan>? = null,
)
