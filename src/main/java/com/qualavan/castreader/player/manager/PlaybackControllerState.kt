package com.qualavan.castreader.player.manager

/**
 * 播放控制器的内部状态
 */
data class PlaybackControllerState(
    val currentParagraphIndex: Int = 0,
    val isLoadingTTS: Boolean = false,
    val totalParagraphs: Int = 0
)
