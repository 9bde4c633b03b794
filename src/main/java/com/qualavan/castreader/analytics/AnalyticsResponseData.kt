/*
 * Optional analytics reply details: acceptedEventIds, rejected entries, inserted, queued and
 * dropped numbers, and degraded with reason, each defaulting to null.
 */
package com.qualavan.castreader.analytics

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AnalyticsResponseData(
    val acceptedEventIds: List<String>? = null,
    val rejected: List<AnalyticsRejectedEvent>? = null,
    val inserted: Int? = null,
    val queued: Int? = null,
    val dropped: Int? = null,
    val degraded: Boolean? = null,
    val reason: String? = null,
)
