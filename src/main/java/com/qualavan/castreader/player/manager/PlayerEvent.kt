package com.qualavan.castreader.player.manager

/**
 * Playback commands sent through GlobalPlayerState to the player screen.
 */
sealed class PlayerEvent {
    object NextParagraph : PlayerEvent()
    object PreviousParagraph : PlayerEvent()
    object TogglePlayPause : PlayerEvent()
    data class JumpToParagraph(val index: Int) : PlayerEvent()
}
