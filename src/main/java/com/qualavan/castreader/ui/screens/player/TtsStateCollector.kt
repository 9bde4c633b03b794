/*
 * Publishes per-paragraph TTS state pairs (paragraph index, state) to the view model's
 * _ttsStateUpdates and surfaces generation errors. Null emissions are dropped without touching
 * that flow, so the last non-null pair stays published.
 */
package com.qualavan.castreader.ui.screens.player

import com.qualavan.castreader.data.model.TTSStatus
import com.qualavan.castreader.player.manager.ParagraphTTSState

import kotlin.Pair

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class TtsStateCollector(private val viewModel: PlayerViewModel) : FlowCollector<Pair<Int, ParagraphTTSState>?> {
        override suspend fun emit(value: Pair<Int, ParagraphTTSState>?) {
            if (value != null) {
                val paragraphIndex = value.first
                val state = value.second
                android.util.Log.d("PlayerViewModel", "ttsStateUpdates: paragraphIndex=$paragraphIndex, status=${state.status}, segments=${state.segments.size}")
                viewModel._ttsStateUpdates.value = value
                // 语音生成失败时显示错误（可关闭）
                if (state.status == TTSStatus.ERROR) {
                    // The generic message is used when errorMessage is null. Statuses other than
                    // ERROR never clear an error that is already shown.
                    viewModel._uiState.update { it.copy(error = state.errorMessage ?: "Speech generation failed") }
                }
            }
        }
    }
