package com.qualavan.castreader.analytics

import com.squareup.moshi.JsonClass

/**
 * Analytics event envelope, sent in batches via [AnalyticsBatchRequest].
 */
@JsonClass(generateAdapter = true)
data class AnalyticsEventEnvelope(
    val eventId: String,
    val eventName: String,
    val eventVersion: Int,
    val occurredAt: String,
    val environment: String,
    val clientPlatform: String,
    val clientVariant: String,
    val clientVersion: String,
    val clientBuild: String? = null,
    val anonymousId: String,
    val backendUserId: String? = null,
    val appSessionId: String,
    val contentSessionId: String? = null,
    val readSessionId: String? = null,
    val explainSessionId: String? = null,
    val purchaseAttemptId: String? = null,
    val productArea: String,
    val surface: String,
    val entryPoint: String? = null,
    val properties: AnalyticsProperties,
    val event: String,
    val deviceId: String,
    val timestamp: String,
    val version: String
)
