/*
 * Holds one rejected analytics event's eventId, index and reason, each defaulting to null.
 */
package com.qualavan.castreader.analytics

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AnalyticsRejectedEvent(
    val eventId: String? = null,
    val index: Int? = null,
    val reason: String? = null,
)
