/*
 * One purchasable plan. Only productId is required. The price, period, trial, mode and renewal
 * details are nullable and default to null.
 */
package com.qualavan.castreader.billing

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlipayPlan(
    val productId: String,
    val formattedPrice: String? = null,
    val priceAmountMicros: Long? = null,
    val priceCurrencyCode: String? = null,
    val billingPeriod: String? = null,
    val planName: String? = null,
    val trialDays: Int? = null,
    val mode: String? = null,
    val autoRenew: Boolean? = null
)
