/*
 * Holds one voice entry of a TTS catalog; each of its fields is nullable with a null default, so
 * JSON missing any key still parses.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.JsonClass

/**
 * generateAdapter has Moshi codegen build this class's adapter. trainingDuration is typed Any?, so
 * it keeps the generic shape Moshi gives it, such as a Double, String, List or Map.
 */
@JsonClass(generateAdapter = true)
data class TtsVoiceCatalogEntryDto(
    val id: String? = null,
    val name: String? = null,
    val engine: String? = null,
    val modelVersion: String? = null,
    val language: String? = null,
    val locale: String? = null,
    val genderPresentation: String? = null,
    val tier: String? = null,
    val status: String? = null,
    val enabled: Boolean? = null,
    val selectable: Boolean? = null,
    val timestampMode: String? = null,

    val tags: List<String>? = null,
    val accent: String? = null,
    val sourceModelVersion: String? = null,
    val collection: String? = null,
    val recommended: Boolean? = null,
    val qualityGrade: String? = null,
    val trainingDuration: Any? = null,
    val description: String? = null,
    val descriptionZh: String? = null,
    val bestFor: List<String>? = null,
    val avatar: TtsVoiceAvatarDto? = null,
    val sampleUrl: String? = null
)
