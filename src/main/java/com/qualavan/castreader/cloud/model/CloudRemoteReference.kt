/*
 * Pairs a CloudDocumentOrigin with the format its content is handled in, an optional export format
 * and a session key; contentRevision defaults to origin.revision when not given. referenceDigest
 * is recomputed on each read and is not a constructor property, so it never appears in the JSON.
 */
package com.qualavan.castreader.cloud.model

import cloud.DocumentFormat
import cloud.ExportFormat
import com.squareup.moshi.JsonClass
import java.security.MessageDigest

@JsonClass(generateAdapter = true)
data class CloudRemoteReference(
    val origin: CloudDocumentOrigin,
    val effectiveFormat: DocumentFormat,
    val contentRevision: String? = origin.revision,
    val exportFormat: ExportFormat? = null,
    val contentSessionKey: String,
) {
    // Hex SHA-256 of the provider, account, drive and item identifiers joined by "|".
    val referenceDigest: String
        get() {
            // A null driveId and an empty one both become "", and revision, formats and session
            // key are left out, so references to the same remote item share a digest.
            val canonical = listOf(
                origin.provider.wireName,
                origin.accountKey,
                origin.driveId.orEmpty(),
                origin.remoteItemId,
            ).joinToString("|")
            // Each of the 32 digest bytes becomes two lowercase hex digits, giving a 64-character
            // string.
            return MessageDigest.getInstance("SHA-256")
                .digest(canonical.toByteArray(Charsets.UTF_8))
                .joinToString(separator = "") { "%02x".format(it) }
        }
}
