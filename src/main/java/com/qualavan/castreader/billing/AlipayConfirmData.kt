/*
 * Pro flag and status string, both nullable and defaulting to null.
 */
package com.qualavan.castreader.billing

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlipayConfirmData(
    val pro: Boolean? = null,
    val status: String? = null,
)
