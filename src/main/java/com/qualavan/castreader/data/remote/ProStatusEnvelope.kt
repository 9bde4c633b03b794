/*
 * Holds a pro-status response body that can arrive in three shapes: wrapped under data, flat with
 * camelCase keys, or flat with the snake_case keys declared through Json names. toProStatusDto
 * folds these shapes into one ProStatusDto, so callers need not know which one the server sent.
 */
package com.qualavan.castreader.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProStatusEnvelope(
    val code: Int = 0,
    val message: String? = null,
    val data: ProStatusDto? = null,
    val pro: Boolean? = null,
    val plan: String? = null,
    val account: ProAccountDto? = null,
    val freeRemaining: Int? = null,
    val explainRemaining: Int? = null,
    val freeMax: Int? = null,
    val listenSeconds: Int? = null,
    val listenLimit: Int? = null,
    val listenRemaining: Int? = null,
    val degraded: Boolean? = null,
    val reason: String? = null,
    @param:Json(name = "is_pro") val isPro: Boolean? = null,
    @param:Json(name = "free_remaining") val freeRemainingSnake: Int? = null,
    @param:Json(name = "explain_remaining") val explainRemainingSnake: Int? = null,
    @param:Json(name = "listen_seconds") val listenSecondsSnake: Int? = null,
    @param:Json(name = "listen_limit") val listenLimitSnake: Int? = null,
    @param:Json(name = "listen_remaining") val listenRemainingSnake: Int? = null,
) {
    /**
     * Returns the nested data object when there is one; otherwise it builds a ProStatusDto from
     * the flat fields, preferring each camelCase value over its snake_case twin. For example,
     * {"is_pro":true,"free_remaining":3} gives pro=true and freeRemaining=3.
     */
    fun toProStatusDto(): ProStatusDto? {
        data?.let { return it }
        // Without a pro or is_pro flag the flat fields are dropped and null is returned, even when
        // counts are present.
        val isProValue = pro ?: isPro ?: return null
        return ProStatusDto(
            pro = isProValue,
            plan = plan,
            account = account,
            freeRemaining = freeRemaining ?: freeRemainingSnake,
            explainRemaining = explainRemaining ?: explainRemainingSnake,
            freeMax = freeMax,
            listenSeconds = listenSeconds ?: listenSecondsSnake,
            listenLimit = listenLimit ?: listenLimitSnake,
            listenRemaining = listenRemaining ?: listenRemainingSnake,
            degraded = degraded,
            reason = reason,
        )
    }
}
