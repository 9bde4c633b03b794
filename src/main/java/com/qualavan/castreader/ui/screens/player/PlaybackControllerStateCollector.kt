/*
 * Mirrors each PlaybackControllerState into the view model's UI state, copying the paragraph index
 * and the TTS loading flag. It compares the incoming paragraph index with the one currently shown
 * before updating. On a change it also resets segment and word indices to 0 and clears speaker and
 * emoji, so highlighting restarts in the new paragraph.
 */
package com.qualavan.castreader.ui.screens.player

import com.qualavan.castreader.player.manager.PlaybackControllerState

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class PlaybackControllerStateCollector(private val viewModel: PlayerViewModel) : FlowCollector<PlaybackControllerState> {
        override suspend fun emit(value: PlaybackControllerState) {
            val state = value
            // The value is read before update runs. Example: the UI shows paragraph 3 and the
            // state reports 4, so paragraphChanged is true and both indices drop to 0.
            val paragraphChanged = viewModel._uiState.value.currentParagraphIndex != state.currentParagraphIndex
            viewModel._uiState.update { uiState ->
                if (paragraphChanged) {
                    // 段落切换时重置段内高亮状态
                    uiState.copy(
                        currentParagraphIndex = state.currentParagraphIndex,
                        currentSegmentIndex = 0,
                        currentGlobalWordIndex = 0,
                        isLoadingTTS = state.isLoadingTTS,
                        currentSpeaker = null,
                        currentEmoji = null
                    )
                } else {
                    uiState.copy(
                        currentParagraphIndex = state.currentParagraphIndex,
                        isLoadingTTS = state.isLoadingTTS
                    )
                }
            }
        }
    }
