/*
 * Holds one GlobalPlayerUiState for player UI shared across screens, plus a stream of one-off
 * PlayerEvent values. Each startPlayback overload replaces the whole state for one kind of source,
 * so fields from the previous source return to their defaults. updatePlaybackState patches only
 * the playback fields, and AudioPlayerManager calls it on each play/pause change and on every 50
 * ms tick. stopPlayback restores the default state.
 */
package com.qualavan.castreader.player.manager

import android.util.Log

import com.qualavan.castreader.data.model.BookDetail
import com.qualavan.castreader.data.model.Document
import com.qualavan.castreader.data.model.EPUBBook
import com.qualavan.castreader.data.model.TextInputData

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

private const val TAG = "GlobalPlayerState"

/**
 * 全局播放器状态管理器
 * 管理所有播放器的全局 UI 状态
 */
@Singleton
class GlobalPlayerState @Inject constructor() {

    private val _uiState = MutableStateFlow(GlobalPlayerUiState())
    val uiState: StateFlow<GlobalPlayerUiState> = _uiState.asStateFlow()

    // 一次性事件总线（仅 suspend 版本）
    private val _events = MutableSharedFlow<PlayerEvent>()
    val events: SharedFlow<PlayerEvent> = _events.asSharedFlow()

    suspend fun emitEvent(event: PlayerEvent) {
        _events.emit(event)
    }

    /**
     * 开始播放 BookDetail
     */
    fun startPlayback(bookDetail: BookDetail) {
        // The title comes from metadata when present and falls back to the book's name.
        _uiState.value = GlobalPlayerUiState(
            isActive = true,
            bookTitle = bookDetail.metadata?.title ?: bookDetail.name,
            coverUrl = bookDetail.cover,
            currentBook = bookDetail,
            currentDocument = null
        )
    }

    /**
     * 开始播放 Document
     */
    fun startPlayback(document: Document) {
        _uiState.value = GlobalPlayerUiState(
            isActive = true,
            bookTitle = document.name,
            coverUrl = document.thumbnail,
            currentBook = null,
            currentDocument = document
        )
    }

    /**
     * 开始播放文本输入
     */
    fun startPlayback(textInputData: TextInputData) {
        // A blank title becomes "Text", and fields not passed, such as currentBook and
        // currentDocument, take the data class defaults.
        _uiState.value = GlobalPlayerUiState(
            isActive = true,
            bookTitle = textInputData.title.ifBlank { "Text" },
            coverUrl = null,
            currentTextInput = textInputData
        )
    }

    /**
     * 开始播放 EPUB
     */
    fun startPlayback(epubBook: EPUBBook) {
        _uiState.value = GlobalPlayerUiState(
            isActive = true,
            bookTitle = epubBook.title ?: "EPUB",
            coverUrl = epubBook.cover,
            currentEpubBook = epubBook
        )
    }

    /**
     * 更新播放状态
     */
    fun updatePlaybackState(
        currentParagraphText: String = _uiState.value.currentParagraphText,
        currentParagraphIndex: Int = _uiState.value.currentParagraphIndex,
        isPlaying: Boolean = _uiState.value.isPlaying,
        isLoadingTTS: Boolean = _uiState.value.isLoadingTTS,
        progress: Float = _uiState.value.progress
    ) {
        // Logs on every call, which includes each 50 ms position tick while audio plays.
        Log.d(TAG, "updatePlaybackState: isPlaying=$isPlaying, progress=$progress, paragraphIndex=$currentParagraphIndex, isLoadingTTS=$isLoadingTTS")
        // The defaults read the current state, so a caller that passes only isPlaying and progress
        // leaves the paragraph text, paragraph index and loading flag unchanged.
        _uiState.value = _uiState.value.copy(
            currentParagraphText = currentParagraphText,
            currentParagraphIndex = currentParagraphIndex,
            isPlaying = isPlaying,
            isLoadingTTS = isLoadingTTS,
            progress = progress
        )
    }

    /**
     * 停止播放
     */
    fun stopPlayback() {
        // A default instance clears the source, the title and the progress in one step.
        _uiState.value = GlobalPlayerUiState()
    }
}
