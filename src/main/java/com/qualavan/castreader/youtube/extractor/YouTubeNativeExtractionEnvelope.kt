/*
 * Describes one YouTube extraction result as data that Moshi can decode. The envelope carries
 * request identity, a success flag, video metadata, caption tracks, timed cues, playability and
 * failure details, and nested classes hold the grouped parts. Non-null fields without defaults,
 * such as requestToken, ok, cues and isLive, must appear in the JSON, while defaulted ones may be
 * omitted.
 */
package com.qualavan.castreader.youtube.extractor

import com.squareup.moshi.JsonClass

/** Result of a single YouTube extraction request. */
@JsonClass(generateAdapter = true)
data class YouTubeNativeExtractionEnvelope(
    val schemaVersion: Int,
    val requestToken: String,
    val ok: Boolean,
    val conclusivelyNoCaptions: Boolean = false,
    val requestVideoId: String?,
    val videoId: String?,
    val title: String? = null,
    val thumbnailURL: String? = null,
    val channel: String? = null,
    val captionLanguage: String? = null,
    val captionTrack: CaptionTrack? = null,
    val availableTracks: List<CaptionTrack>? = null,
    val transcriptSource: String? = null,
    val cues: List<Cue>,
    val isLive: Boolean,
    val durationSeconds: Double? = null,
    val storyboardSpec: String? = null,
    val playability: Playability? = null,
    val error: FailurePayload? = null,
    val diagnostics: List<String>? = null,
) {
  /**
   * One caption track; every field has a null default, so a partly described track still decodes.
   */
  @JsonClass(generateAdapter = true)
  data class CaptionTrack(
      val id: String? = null,
      val name: String? = null,
      val languageCode: String? = null,
      val kind: String? = null,
      val vssId: String? = null,
      val index: Int? = null,
  )

  /**
   * One timed caption entry; text and both timings are required, while speaker is optional.
   */
  @JsonClass(generateAdapter = true)
  data class Cue(
      val text: String,
      val startMs: Long,
      val durationMs: Long,
      val speaker: String? = null,
  )

  /**
   * Failure details; code and message may each be absent.
   */
  @JsonClass(generateAdapter = true)
  data class FailurePayload(
      val code: String? = null,
      val message: String? = null,
  )

  /**
   * Playability status, reason and classification as plain strings, each optional.
   */
  @JsonClass(generateAdapter = true)
  data class Playability(
      val status: String? = null,
      val reason: String? = null,
      val classification: String? = null,
  )
}
