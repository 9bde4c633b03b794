/*
 * Pairs a success flag, false when absent, with optional ProtocolData, null when absent.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProtocolResponse(
    val success: Boolean = false,
    val data: ProtocolData? = null
)
