/*
 * Request body carrying one required, non-null plan string without a default.
 */
package com.qualavan.castreader.billing

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlipayCheckoutRequest(
    val plan: String,
)
