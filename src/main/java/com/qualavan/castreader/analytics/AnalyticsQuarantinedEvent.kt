/*
 * Holds an event envelope with a reason string, a rejection count and two millisecond Long values.
 */
package com.qualavan.castreader.analytics

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AnalyticsQuarantinedEvent(
    val event: AnalyticsEventEnvelope,
    val reason: String,
    val rejectionCount: Int,
    val lastRejectedAtMillis: Long,
    val retryAfterMillis: Long,
)
