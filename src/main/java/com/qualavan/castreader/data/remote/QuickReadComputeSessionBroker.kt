/*
 * Declares Moshi-parsed response types inside an interface: MintResponse has a code that defaults
 * to -1 and an optional MintData holding token and expiresAt strings.
 */
package com.qualavan.castreader.data.remote

import com.squareup.moshi.JsonClass

interface QuickReadComputeSessionBroker {
    @JsonClass(generateAdapter = true)
    data class MintResponse(
        val code: Int = -1,
        val data: MintData? = null,
    )

    @JsonClass(generateAdapter = true)
    data class MintData(
        val token: String? = null,
        val expiresAt: String? = null,
    )
}
