/*
 * Holds the pro status response. Most counters appear under both a camelCase key and a snake_case
 * key, and each spelling is mapped to its own property; nothing here merges the pairs.
 */
package com.qualavan.castreader.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property has a default, so any key may be absent from the JSON.
 */
@JsonClass(generateAdapter = true)
data class ProStatusDto(
    val pro: Boolean = false,
    @Json(name = "is_pro") val isPro: Boolean? = null,
    val plan: String? = null,
    val account: ProAccountDto? = null,
    val freeRemaining: Int? = null,
    @Json(name = "free_remaining") val freeRemainingSnake: Int? = null,
    val explainRemaining: Int? = null,
    @Json(name = "explain_remaining") val explainRemainingSnake: Int? = null,
    val freeMax: Int? = null,
    val listenSeconds: Int? = null,
    @Json(name = "listen_seconds") val listenSecondsSnake: Int? = null,
    val listenLimit: Int? = null,
    @Json(name = "listen_limit") val listenLimitSnake: Int? = null,
    val listenRemaining: Int? = null,
    @Json(name = "listen_remaining") val listenRemainingSnake: Int? = null,
    val degraded: Boolean? = null,
    val reason: String? = null,
)
