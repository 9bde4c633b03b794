/*
 * Envelope with an untyped code, an optional message and an AlipayCheckoutData payload.
 */
package com.qualavan.castreader.billing

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlipayCheckoutResponse(
    val code: Any? = null,
    val message: String? = null,
    val data: AlipayCheckoutData? = null,
)
