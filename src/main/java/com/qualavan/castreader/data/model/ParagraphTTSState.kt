/*
 * A paragraph's TTS state: PENDING by default, with no segments, zero duration and no error.
 */
package com.qualavan.castreader.data.model

data class ParagraphTTSState(
    val status: TTSStatus = TTSStatus.PENDING,
    val segments: List<AudioSegment> = emptyList(),
    val totalDuration: Double = 0.0,
    val error: String? = null
)
