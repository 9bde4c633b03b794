package com.qualavan.castreader.player.manager

import com.qualavan.castreader.data.model.AudioSegment

/**
 * What the audio player reports: playing flag, position and duration in ms, speed and the segment
 * being played.
 */
data class PlaybackState(
    val isPlaying: Boolean = false,
    val position: Long = 0L,
    val duration: Long = 0L,
    val speed: Float = 1f,
    val currentSegment: AudioSegment? = null
)
