/*
 * Builds a YouTube watch URL from a video id and adds a start offset when one is set.
 */
package com.qualavan.castreader.youtube.model

import com.squareup.moshi.JsonClass

/** Video id plus optional playback start position in seconds. */
@JsonClass(generateAdapter = true)
data class YouTubeVideoLink(
    val videoId: String,
    val startSeconds: Long? = null,
) {
    fun toUrl(): String =
        buildString {
            append("https://www.youtube.com/watch?v=")
            append(videoId)
            // With startSeconds 90 the URL ends in &t=90s. With null, no time parameter is added.
            startSeconds?.let { seconds ->
                append("&t=")
                append(seconds)
                append('s')
            }
        }
}
