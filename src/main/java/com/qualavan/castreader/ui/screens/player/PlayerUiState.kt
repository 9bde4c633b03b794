/*
 * Holds everything the player screen shows as one immutable value: book identity and cover, parsed
 * paragraphs and table of contents, reading position, playback progress and speed, loading and
 * error flags, and character-analysis results. Every field has a default, so a bare instance
 * describes a screen with nothing loaded. Being a data class, it is changed through copy with
 * altered fields, and equality compares every field.
 */
package com.qualavan.castreader.ui.screens.player

import com.qualavan.castreader.data.model.MarkdownParagraph
import com.qualavan.castreader.data.model.MarkdownTocItem

/**
 * Unlike the paragraph and segment indices, which default to 0, currentGlobalWordIndex defaults to
 * -1, so its starting value lies outside any valid list index.
 */
data class PlayerUiState(
    val contentId: String? = null,
    val bookId: String? = null,
    val bookTitle: String = "",
    val coverUrl: String? = null,

    val paragraphs: List<MarkdownParagraph> = emptyList(),
    val toc: List<MarkdownTocItem> = emptyList(),

    val currentParagraphIndex: Int = 0,
    val currentGlobalWordIndex: Int = -1,
    val currentSegmentIndex: Int = 0,

    val isPlaying: Boolean = false,
    val isLoading: Boolean = false,
    val isLoadingTTS: Boolean = false,

    val currentPosition: Long = 0L,
    val duration: Long = 0L,
    val playbackSpeed: Float = 1f,

    val showTOC: Boolean = false,
    val error: String? = null,

    val autoScrollEnabled: Boolean = true,
    val characters: List<com.qualavan.castreader.data.model.BookCharacter> = emptyList(),
    val protocol: com.qualavan.castreader.data.model.ProtocolJson? = null,
    val dialogueHighlightEnabled: Boolean = false,
    val isAnalyzingCharacters: Boolean = false,
    val analysisStatus: String? = null,
    val currentSpeaker: String? = null,   // 当前高亮段落的说话人名
    val currentEmoji: String? = null,     // 当前高亮段落对应角色的 emoji
    val avatarGeneratingIds: Set<String> = emptySet()  // 正在生成头像的 character id 集合
)
