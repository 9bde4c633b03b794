/*
 * Copies each PlaybackState (playing flag, position, duration, speed) into the UI state. It then
 * pushes the playing flag and a progress fraction to the global player state, logging both steps.
 */
package com.qualavan.castreader.ui.screens.player

import com.qualavan.castreader.player.manager.PlaybackState

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class PlaybackStateCollector(private val viewModel: PlayerViewModel) : FlowCollector<PlaybackState> {
        override suspend fun emit(value: PlaybackState) {
            val state = value
            android.util.Log.d("PlayerViewModel", "playbackState collected: isPlaying=${state.isPlaying}, position=${state.position}, duration=${state.duration}")
            viewModel._uiState.update { uiState ->
                uiState.copy(
                    isPlaying = state.isPlaying,
                    currentPosition = state.position,
                    duration = state.duration,
                    playbackSpeed = state.speed
                )
            }

            // 同步到全局状态
            val progress = if (state.duration > 0) {
                // Example: position 30000 and duration 120000 give 0.25. A duration of 0 or less
                // takes the else branch, so the division never runs with a zero divisor.
                state.position.toFloat() / state.duration.toFloat()
            } else {
                0f
            }
            android.util.Log.d("PlayerViewModel", "Syncing to globalPlayerState: isPlaying=${state.isPlaying}, progress=$progress")
            viewModel.globalPlayerState.updatePlaybackState(
                isPlaying = state.isPlaying,
                progress = progress
            )
        }
    }
