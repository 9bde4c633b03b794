/*
 * Identifies a cached transcript by four strings; computeHash feeds them into one SHA-256 digest,
 * which DigestEncoding turns into the returned string.
 */
package com.qualavan.castreader.youtube.cache

import com.squareup.moshi.JsonClass

import encoding.DigestEncoding

import java.security.MessageDigest

@JsonClass(generateAdapter = true)
data class YouTubeTranscriptCacheKey(
    val videoIdHash: String,
    val trackLanguage: String,
    val trackIdentityHash: String,
    val transcriptFingerprint: String,
) {
    fun computeHash(): String {
        val parts = arrayOf(
            videoIdHash,
            trackLanguage,
            trackIdentityHash,
            transcriptFingerprint,
        )
        val digest = MessageDigest.getInstance("SHA-256")
        // Each part is fed as "<byte length>:<bytes>\n".
        for (part in parts) {
            // The byte-length prefix keeps the boundaries between parts unambiguous. The parts
            // "ab","c" feed 2:ab then 1:c, while "a","bc" feed 1:a then 2:bc, so the two hash
            // differently. Lengths count UTF-8 bytes, so "é" counts as 2.
            val bytes = part.toByteArray(Charsets.UTF_8)
            digest.update(bytes.size.toString().toByteArray(Charsets.UTF_8))
            digest.update(':'.code.toByte())
            digest.update(bytes)
            digest.update('\n'.code.toByte())
        }
        return DigestEncoding.encode(digest.digest())
    }
}
