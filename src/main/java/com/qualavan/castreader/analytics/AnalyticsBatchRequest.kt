/*
 * Wraps analytics event envelopes into one list-valued JSON batch payload.
 */
package com.qualavan.castreader.analytics

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AnalyticsBatchRequest(
    val events: List<AnalyticsEventEnvelope>
)
