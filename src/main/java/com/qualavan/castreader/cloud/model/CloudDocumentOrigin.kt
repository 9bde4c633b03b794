/*
 * Holds where a document lives in a cloud provider account, plus its metadata; the four non-null
 * properties must be supplied, and every nullable one defaults to null.
 */
package com.qualavan.castreader.cloud.model

import cloud.CloudProvider
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CloudDocumentOrigin(
    val provider: CloudProvider,
    val accountKey: String,
    val maskedAccountHint: String? = null,
    val driveId: String? = null,
    val remoteItemId: String,
    val revision: String? = null,
    val resourceKey: String? = null,
    val originalName: String,
    val mimeType: String? = null,
    val modifiedAtEpochMillis: Long? = null,
)
