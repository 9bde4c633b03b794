/*
 * Request body carrying the one trade number sent to confirm a payment.
 */
package com.qualavan.castreader.billing

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlipayConfirmRequest(
    val outTradeNo: String
)
