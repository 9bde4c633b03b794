package com.qualavan.castreader.player.manager

import com.qualavan.castreader.data.model.BookDetail
import com.qualavan.castreader.data.model.Document
import com.qualavan.castreader.data.model.EPUBBook
import com.qualavan.castreader.data.model.TextInputData

/**
 * Global player status snapshot for UI layer.
 */
data class GlobalPlayerUiState(
    val isActive: Boolean = false,
    val bookTitle: String = "",
    val coverUrl: String? = null,
    val currentParagraphText: String = "",
    val currentParagraphIndex: Int = 0,
    val isPlaying: Boolean = false,
    val isLoadingTTS: Boolean = false,
    val progress: Float = 0f,
    val currentBook: BookDetail? = null,
    val currentDocument: Document? = null,
    val currentTextInput: TextInputData? = null,
    val currentEpubBook: EPUBBook? = null
)
