/*
 * Holds one document's metadata parsed from JSON. The Json annotations map snake_case keys to
 * properties, and defaults cover absent keys, with processing status starting as pending.
 */
package com.qualavan.castreader.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Document model.
 */
@JsonClass(generateAdapter = true)
data class Document(
    val id: String,
    val name: String,
    @Json(name = "md_url") val mdUrl: String? = null,
    val thumbnail: String? = null,
    @Json(name = "word_count") val wordCount: Int? = null,
    @Json(name = "chapter_count") val chapterCount: Int? = null,
    @Json(name = "processing_status") val processingStatus: String = "pending",
    @Json(name = "voice_id") val voiceId: String? = null,
    @Json(name = "created_at") val createdAt: String? = null,
    val language: String? = null,
) {
    /**
     * Recomputed from the raw string on every read. It has no backing field, so the adapter never
     * writes it.
     */
    val status: ProcessingStatus
        get() = ProcessingStatus.fromString(processingStatus)
}
