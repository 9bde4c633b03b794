/*
 * Starts a character analysis for a book and marks the UI as analyzing, with status "processing".
 * On success it reloads characters and clears the flag. On failure it clears the flag, stores an
 * error and sets status "failed".
 */
package com.qualavan.castreader.ui.screens.player

import kotlinx.coroutines.flow.update

/**
 * Run analyze characters.
 * 分析完成后重新加载角色数据。
 */
internal suspend fun PlayerViewModel.runAnalyzeCharacters(bookId: String) {
    android.util.Log.d("PlayerViewModel", "analyzeCharacters: starting for bookId=$bookId")
    // The flags are set before the suspending analyzeBook call, so the UI shows progress while it
    // runs.
    _uiState.update { it.copy(isAnalyzingCharacters = true, analysisStatus = "processing") }

    characterRepository.analyzeBook(bookId)
        .onSuccess { resp ->
            android.util.Log.d(
                "PlayerViewModel",
                "analyzeCharacters: completed, totalCharacters=${resp.data?.totalCharacters}"
            )
            // analysisStatus is not written on this path, so any change to it must come from the
            // reload.
            loadCharacters(bookId)
            // A failed try before this one left its message: it goes with the success.
            _uiState.update { it.copy(isAnalyzingCharacters = false, error = null) }
        }
        .onFailure { error ->
            android.util.Log.e("PlayerViewModel", "analyzeCharacters: failed", error)
            _uiState.update {
                it.copy(
                    isAnalyzingCharacters = false,
                    error = "角色分析失败: ${error.message}",
                    analysisStatus = "failed"
                )
            }
        }
}
