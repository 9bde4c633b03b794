/*
 * Holds one reading-history entry: its identity, title and source, timestamps and cover, where the
 * document came from and how it is stored, plus optional cloud and video-playback details. Every
 * property after sourceKind has a default, so JSON input may leave those keys out.
 */
package com.qualavan.castreader.data.local

import com.qualavan.castreader.cloud.model.CloudRemoteReference
import com.qualavan.castreader.cloud.model.DocumentOrigin
import com.qualavan.castreader.cloud.model.DocumentPersistencePolicy
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HistoryRecord(
    val id: String,
    val title: String,
    val sourceKind: String,
    val sourceUrl: String? = null,
    val language: String = "en",
    val createdAt: Long = 0,
    val lastOpenedAt: Long = 0,
    val cover: String? = null,
    val origin: DocumentOrigin = DocumentOrigin.LOCAL,
    val persistencePolicy: DocumentPersistencePolicy = DocumentPersistencePolicy.LOCAL_PAYLOAD,
    val stableDocumentId: String? = null,
    val contentSessionKey: String? = null,
    val remoteReference: CloudRemoteReference? = null,
    val youtubeCacheStorageKey: String? = null,
    val youtubeProgressMs: Long? = null,
    val youtubeDurationMs: Long? = null
) {
    /**
     * A derived property, not a constructor property, so the JSON adapter never writes it. Any one
     * of three signals makes it true, so a LOCAL-origin record that carries a remote reference
     * still counts as cloud-backed.
     */
    val isCloudBacked: Boolean
        get() = origin == DocumentOrigin.CLOUD ||
            persistencePolicy == DocumentPersistencePolicy.REMOTE_REFERENCE ||
            remoteReference != null
}
