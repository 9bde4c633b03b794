/*
 * Holds a video's identifying and display details and is read and written by Moshi through
 * YouTubeVideoMetadataJsonAdapter. withThumbnailUrl gives Java callers a static way to get a copy
 * with only the thumbnail URL replaced.
 */
package com.qualavan.castreader.youtube.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class YouTubeVideoMetadata(
  val videoId: String,
  val title: String,
  val channelName: String? = null,
  val sourceUrl: String,
  val thumbnailUrl: String? = null,
  val durationMs: Long? = null
) {
  companion object {
    @JvmStatic
    fun withThumbnailUrl(
      metadata: YouTubeVideoMetadata,
      thumbnailUrl: String?
    ): YouTubeVideoMetadata = YouTubeVideoMetadata(
        videoId = metadata.videoId,
        title = metadata.title,
        channelName = metadata.channelName,
        sourceUrl = metadata.sourceUrl,
        thumbnailUrl = thumbnailUrl,
        durationMs = metadata.durationMs
    )
  }
}
