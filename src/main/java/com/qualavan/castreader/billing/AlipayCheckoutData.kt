/*
 * Payload carried in AlipayCheckoutResponse.data; all eight properties are nullable with null
 * defaults, so any subset of keys deserializes.
 */
package com.qualavan.castreader.billing

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlipayCheckoutData(
    val orderStr: String? = null,
    val outTradeNo: String? = null,
    val amount: Int? = null,
    val currency: String? = null,
    val displayAmount: String? = null,
    val planName: String? = null,
    val mode: String? = null,
    val autoRenew: Boolean? = null,
)
