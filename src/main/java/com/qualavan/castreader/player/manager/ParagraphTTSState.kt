package com.qualavan.castreader.player.manager

import com.qualavan.castreader.data.model.AudioSegment

/**
 * Defaults describe an idle paragraph with no segments, zero duration, no error and empty text.
 */
data class ParagraphTTSState(
    val status: TTSStatus = TTSStatus.IDLE,
    val segments: List<AudioSegment> = emptyList(),
    val totalDuration: Double = 0.0,
    val error: String? = null,
    val originalText: String = "",
    val processedText: String = "",
    val remainingText: String = ""
)
