package com.qualavan.castreader.ui.screens.player

import androidx.compose.runtime.Composable

@Composable
fun AnimatedMiniPlayer(
    visible: Boolean,
    bookTitle: String,
    coverUrl: String?,
    currentParagraph: String,
    isPlaying: Boolean,
    isLoadingTTS: Boolean,
    progress: Float,
    onPlayPauseClick: () -> Unit,
    onClick: () -> Unit
) {
}
