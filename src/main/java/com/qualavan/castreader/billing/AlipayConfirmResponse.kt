/*
 * Confirmation reply; every field defaults to null, so any subset may arrive.
 */
package com.qualavan.castreader.billing

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlipayConfirmResponse(
    val code: Any? = null,
    val message: String? = null,
    val data: AlipayConfirmData? = null
)
