/*
 * Holds one extracted transcript: video metadata, the chosen caption track, its cues, paragraphs
 * grouped from the cues unless supplied, and optional storyboard, language and schema fields.
 * buildIndex builds a cue/paragraph index from the whole document on first use and caches it, and
 * all three lookup methods read that cached index.
 */
package com.qualavan.castreader.youtube.model

import com.squareup.moshi.JsonClass
import grouping.paragraphsFromCues
import indexing.TranscriptIndex

@JsonClass(generateAdapter = true)
data class YouTubeTranscriptDocument(
    val metadata: YouTubeVideoMetadata,
    val track: YouTubeCaptionTrack,
    val cues: List<YouTubeTranscriptCue>,
    val paragraphs: List<YouTubeTranscriptParagraph> = paragraphsFromCues(cues),
    val storyboard: YouTubeStoryboard? = null,
    val artworkSchemaVersion: Int? = null,
    val extractedAtEpochMs: Long = System.currentTimeMillis(),
    /** Sprach-Tag, für den dieser Track ausgewählt wurde. */
    val selectedForLanguage: String? = null,
    /** Vom Caption-Track angegebene Sprache (kann von den Cues abweichen). */
    val claimedTrackLanguage: String? = null,
    /** An den Cue-Texten erkannte Sprache. */
    val detectedCueLanguage: String? = null,
    val captionSemanticSchemaVersion: Int? = null,
    /** Alle verfügbaren Caption-Tracks. */
    val availableTracks: List<YouTubeAvailableCaptionTrack>? = null,
) {
    /**
     * Transient keeps the cached index out of JVM serialization. SYNCHRONIZED lets concurrent
     * first readers build it only once.
     */
    @kotlin.jvm.Transient
    private val lazyIndex = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { buildIndex(this) }
    val index: TranscriptIndex get() = lazyIndex.value

    /**
     * Returns null when the cue has no paragraph entry or when the stored position lies outside
     * paragraphs.
     */
    fun paragraphAt(cueIndex: Int): YouTubeTranscriptParagraph? =
        index.paragraphIndexes[cueIndex]?.let { paragraphs.getOrNull(it) }

    fun cueIndexAt(paragraphId: Int): Int? = index.cueIndexes[paragraphId]

    fun paragraphIndexAt(cueIndex: Int): Int? = index.paragraphIndexes[cueIndex]
}
