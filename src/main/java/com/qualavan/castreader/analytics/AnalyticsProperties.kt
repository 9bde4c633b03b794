/*
 * Carries the optional properties attached to an analytics event as one flat, JSON-serializable
 * value object. Every field is nullable and defaults to null, so a caller passes by name only the
 * properties that a given event needs and leaves the rest unset. Timings are held as milliseconds
 * in Long, and other counts as Int.
 */
package com.qualavan.castreader.analytics

import com.squareup.moshi.JsonClass

/**
 * Moshi's code generator builds a JsonAdapter for this class at compile time instead of reading it
 * by reflection. When parsing, any key missing from the JSON falls back to the constructor default
 * of null.
 */
@JsonClass(generateAdapter = true)
data class AnalyticsProperties(
    val launchType: String? = null,
    val step: String? = null,
    val source: String? = null,
    val bindSessionId: String? = null,
    val stage: String? = null,
    val contentSource: String? = null,
    val contentFormat: String? = null,
    val storefront: String? = null,
    val intendedMode: String? = null,
    val lengthBucket: String? = null,
    val paragraphCountBucket: String? = null,
    val latencyMs: Long? = null,
    val durationMs: Long? = null,
    val result: String? = null,
    val errorStage: String? = null,
    val errorCode: String? = null,
    val language: String? = null,
    val voiceId: String? = null,
    val speed: Double? = null,
    val resume: Boolean? = null,
    val milestoneSeconds: Int? = null,
    val playbackSeconds: Int? = null,
    val completionBucket: String? = null,
    val endReason: String? = null,
    val scenario: String? = null,
    val milestone: String? = null,
    val blocksStarted: Int? = null,
    val blocksCompleted: Int? = null,
    val trigger: String? = null,
    val entitlementState: String? = null,
    val hadMeaningfulReading: Boolean? = null,
    val store: String? = null,
    val productId: String? = null,
    val activationSource: String? = null,
    val syncState: String? = null,
    val bookCountBucket: String? = null,
    val transactionEnvironment: String? = null,
    val entry: String? = null,
    val firstTime: Boolean? = null,
    val cueCount: Int? = null,
    val paragraphCount: Int? = null,
    val elapsedMs: Long? = null,
    val reason: String? = null,
    val trackCount: Int? = null,
    val playableTrackCount: Int? = null,
    val fromLanguage: String? = null,
    val toLanguage: String? = null,
    val kind: String? = null,
    val cacheHit: Boolean? = null,
    val warmSession: Boolean? = null,
)
