package com.qualavan.castreader.player.manager

import com.qualavan.castreader.data.model.AudioSegment
import com.qualavan.castreader.data.model.TTSStatus

/**
 * Defaults describe a pending paragraph with no segments, zero duration, no error and empty text.
 */
data class ParagraphTTSState(
    val status: TTSStatus = TTSStatus.PENDING,
    val segments: List<AudioSegment> = emptyList(),
    val totalDuration: Double = 0.0,
    val errorMessage: String? = null,
    val originalText: String = "",
    val processedText: String = "",
    val remainingText: String = ""
)
