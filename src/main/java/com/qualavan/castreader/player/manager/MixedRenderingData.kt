package com.qualavan.castreader.player.manager

import com.qualavan.castreader.data.model.AudioSegment

/**
 * Audio segments plus the leftover text that still needs streaming.
 */
data class MixedRenderingData(
    val segments: List<AudioSegment>,
    val remainingText: String,
    val hasMoreSegments: Boolean
)
