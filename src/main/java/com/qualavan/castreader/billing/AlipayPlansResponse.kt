/*
 * Plans reply: an untyped code and an optional plans payload.
 */
package com.qualavan.castreader.billing

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlipayPlansResponse(
    val code: Any? = null,
    val data: AlipayPlansData? = null
)
