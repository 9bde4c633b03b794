/*
 * Drives the player screen: it turns a book, a library document, pasted text or an EPUB into
 * paragraphs, hands them to PlaybackController and exposes one PlayerUiState flow for the UI. Word
 * callbacks from AudioPlayerManager, controller state, TTS updates and global player events are
 * attached in init and folded into that state, and reading progress is saved through
 * VisitorService as playback moves between paragraphs. Each load path first checks whether the
 * same content is already loaded. It then either re-syncs to the current playback position or
 * restores saved progress and starts playback. Character data, avatar generation and dialogue
 * matching for highlighting read and write the same state.
 */
package com.qualavan.castreader.ui.screens.player

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualavan.castreader.data.local.VisitorService
import com.qualavan.castreader.data.model.BookCharacter
import com.qualavan.castreader.data.model.BookDetail
import com.qualavan.castreader.data.model.Document
import com.qualavan.castreader.data.model.EPUBBook
import com.qualavan.castreader.data.model.TextInputData
import com.qualavan.castreader.data.repository.CharacterRepository
import com.qualavan.castreader.player.manager.AudioPlayerManager
import com.qualavan.castreader.player.manager.GlobalPlayerState
import com.qualavan.castreader.player.manager.MixedRenderingData
import com.qualavan.castreader.player.manager.ParagraphTTSState
import com.qualavan.castreader.player.manager.PlaybackController
import com.qualavan.castreader.player.manager.PlaybackControllerState
import com.qualavan.castreader.player.manager.PlayerEvent
import com.qualavan.castreader.util.DialogueMatcher
import com.qualavan.castreader.util.DialoguePosition
import com.qualavan.castreader.util.HtmlParser
import com.qualavan.castreader.util.MarkdownParser
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 播放器ViewModel
 *
 * - 使用 PlaybackController 管理播放状态
 */
@HiltViewModel
class PlayerViewModel @Inject constructor(
        private val audioPlayerManager: AudioPlayerManager,
        private val okHttpClient: OkHttpClient,
        internal val globalPlayerState: GlobalPlayerState,
        private val visitorService: VisitorService,
        internal val playbackController: PlaybackController,
        internal val characterRepository: CharacterRepository,
) : ViewModel() {

    companion object {
        private const val TAG = "PlayerViewModel"
    }

    /**
     * All writes go through update with copy, which retries on contention, so coroutines that
     * change different fields don't drop each other's changes. It is internal so that module code,
     * such as the collectors given this view model, can reach it.
     */
    internal val _uiState = MutableStateFlow(PlayerUiState())
    val uiState: StateFlow<PlayerUiState> = _uiState.asStateFlow()

    // TTS 状态更新 Flow
    internal val _ttsStateUpdates = MutableStateFlow<Pair<Int, ParagraphTTSState>?>(null)
    /**
     * Holds only the latest pair of paragraph index and TTS state, and null before the first one.
     * As a StateFlow, it lets collectors skip intermediate values and ignore a repeat of an equal
     * pair.
     */
    val ttsStateUpdates: StateFlow<Pair<Int, ParagraphTTSState>?> = _ttsStateUpdates.asStateFlow()

    // 当前内容 ID（用于保存/恢复进度）
    // Set once the content's progress is restored and its playback starts: until then the words
    // that still play are the previous content's, and their progress is saved under its id.
    private var currentContentId: String? = null

    // Paragraph count of the content named by currentContentId, set together with it.
    private var currentTotalParagraphs = 0

    // 上次保存进度的段落
    private var lastSavedParagraph = 0

    /**
     * Runs once per view model. The audio manager is initialized before any of its flows are
     * collected. Four collectors and the word callback are then attached, all in viewModelScope,
     * so they stop when the view model is cleared.
     */
    init {
        // 初始化音频播放器管理器
        audioPlayerManager.initialize()

        // 监听音频播放状态
        viewModelScope.launch {
            audioPlayerManager.playbackState.collect(PlaybackStateCollector(this@PlayerViewModel))
        }

        // 音频层的词级回调
        audioPlayerManager.onWordUpdate = { paragraphIndex, wordIndex, segmentIndex ->
            // 重建段落内的全局词索引
            // 使用 PlaybackController 获取段落的 TTS 状态（包含时间戳）
            val ttsState = playbackController.getTTSState(paragraphIndex)
            val buildGlobalWordIndex = {
                // 累加前 (segmentIndex) 个段落的单词总数
                var wordsBeforeSegment = 0
                ttsState?.segments?.take(segmentIndex)?.forEach { seg ->
                    wordsBeforeSegment += seg.timestamps.size
                }
                // 加上当前段内的词索引
                wordsBeforeSegment + wordIndex
            }

            val state = _uiState.value
            val currentSegment = ttsState?.segments?.getOrNull(segmentIndex)
            val speaker = if (state.dialogueHighlightEnabled) currentSegment?.speaker else null
            val emoji = if (state.dialogueHighlightEnabled) currentSegment?.emoji else null

            // 调试：emoji 或说话者变化时才打印
            if (state.currentEmoji != emoji || state.currentSpeaker != speaker) {
                // The word callback rebuilds a paragraph-wide word index by summing the timestamp
                // counts of the earlier segments. For example, segments with 4, 6 and 3
                // timestamps, with segmentIndex 2 and wordIndex 1, give 4+6+1 = 11. With no TTS
                // state the index is just wordIndex. Speaker and emoji become null while dialogue
                // highlighting is off, and this log prints only when either one changes, not on
                // every word. Each word also pushes the paragraph to the global state and calls
                // saveProgress, which ignores a paragraph it has already saved.
                Log.d(
                        TAG,
                        "onWordUpdate: para=$paragraphIndex, seg=$segmentIndex, speaker=${state.currentSpeaker}->$speaker, emoji=${state.currentEmoji}->$emoji"
                )
            }

            _uiState.update { current ->
                current.copy(
                        currentParagraphIndex = paragraphIndex,
                        currentGlobalWordIndex = buildGlobalWordIndex(),
                        currentSegmentIndex = segmentIndex,
                        currentSpeaker = speaker,
                        currentEmoji = emoji
                )
            }

            // 更新全局状态
            val paragraphText = _uiState.value.paragraphs.getOrNull(paragraphIndex)?.text ?: ""
            globalPlayerState.updatePlaybackState(paragraphText, paragraphIndex)

            // 保存阅读进度
            saveProgress(paragraphIndex)
        }

        // 监听 PlaybackController 状态变化（音频状态同步）
        viewModelScope.launch {
            // Controller state, global events and TTS updates are each collected in their own
            // coroutine, so a collector that is suspended doesn't hold up the others.
            playbackController.state.collect(PlaybackControllerStateCollector(this@PlayerViewModel))
        }

        // 监听全局事件（下一段/上一段/播放暂停）
        viewModelScope.launch {
            // Only these four events act. Any other PlayerEvent is ignored here, and
            // JumpToParagraph also closes the TOC through jumpToParagraph.
            globalPlayerState.events.collect { event: PlayerEvent ->
                when (event) {
                    is PlayerEvent.NextParagraph -> nextParagraph()
                    is PlayerEvent.PreviousParagraph -> previousParagraph()
                    is PlayerEvent.TogglePlayPause -> togglePlayPause()
                    is PlayerEvent.JumpToParagraph -> jumpToParagraph(event.index)
                    else -> Unit
                }
            }
        }

        // 监听 TTS 状态更新
        viewModelScope.launch {
            playbackController.ttsStateUpdates.collect(TtsStateCollector(this@PlayerViewModel))
        }

        // 初始化：lastSaved 为 -1，确保第一段也能保存
        lastSavedParagraph = -1
    }

    /**
     * 加载书籍内容（保存 contentId 以便更新进度）
     */
    fun loadBook(bookDetail: BookDetail) {
        // The "book_" prefix, like "doc_", "text_" and "epub_" in the other loaders, keeps a book
        // and a document with the same id from sharing saved progress or counting as the same
        // loaded content.
        val contentId = "book_${bookDetail.uid}"
        // contentId is written to the UI state only together with freshly parsed paragraphs, so
        // this is true only when this exact content finished loading before and yielded at least
        // one paragraph. Content whose earlier parse was empty is loaded from scratch.
        val isResuming = _uiState.value.contentId == contentId && _uiState.value.paragraphs.isNotEmpty()
        // Without this reset, the first word of the new content would not be saved if its
        // paragraph index matched the one last saved for the previous content.
        lastSavedParagraph = -1

        // When resuming, the global playback content is left as is, but the content is still
        // fetched and parsed again below.
        if (isResuming) {
            // 同一本书正在后台播放，不重置 GlobalPlayerState 的播放内容
            Log.d(TAG, "loadBook: resuming same book, will load content but not restart playback")
        } else {
            Log.d(TAG, "loadBook: uid=${bookDetail.uid}, name=${bookDetail.`name`}")
            // 设置全局状态的当前播放书籍
            globalPlayerState.startPlayback(bookDetail)
        }

        // The first update shows the title, cover and loading flag right away. When resuming it
        // keeps the current positions and playing flag. Otherwise it resets them to paragraph 0,
        // segment 0 and word index -1, so no word position from earlier content carries over.
        viewModelScope.launch {
            try {
                // 更新 UI 状态
                _uiState.update { state ->
                    state.copy(
                            bookTitle = bookDetail.metadata?.title ?: bookDetail.`name`,
                            coverUrl = bookDetail.cover,
                            // 从后台恢复时保留播放状态，不重置段落索引
                            currentParagraphIndex = if (isResuming) state.currentParagraphIndex else 0,
                            currentGlobalWordIndex = if (isResuming) state.currentGlobalWordIndex else -1,
                            currentSegmentIndex = if (isResuming) state.currentSegmentIndex else 0,
                            isPlaying = if (isResuming) state.isPlaying else false,
                            isLoading = true,
                            error = null
                    )
                }

                // 获取内容 URL
                val contentUrl = bookDetail.content
                Log.d(TAG, "loadBook: contentUrl=$contentUrl")

                // On a blank URL, loading stops with an error, and contentId and paragraphs keep
                // whatever the state held before.
                if (contentUrl.isNullOrBlank()) {
                    Log.w(TAG, "loadBook: contentUrl is null or blank")
                    _uiState.update { state ->
                        state.copy(isLoading = false, error = "Content not found")
                    }
                    return@launch
                }

                Log.d(TAG, "loadBook: fetching content...")
                // 加载并解析内容 (使用 HtmlParser)
                val markdownContent = fetchContent(contentUrl)
                Log.d(TAG, "loadBook: content fetched, length=${markdownContent.length}")

                // Book content goes through HtmlParser, while documents and EPUBs go through
                // MarkdownParser.
                val parsedContent = HtmlParser.parse(markdownContent)
                Log.d(
                        TAG,
                        "loadBook: parsed ${parsedContent.paragraphs.size} paragraphs, ${parsedContent.toc.size} toc items"
                )

                // contentId is written here together with the paragraphs, which is the pairing the
                // isResuming check relies on.
                _uiState.update { state ->
                    state.copy(
                            contentId = contentId,
                            paragraphs = parsedContent.paragraphs,
                            toc = parsedContent.toc,
                            isLoading = false
                    )
                }

                // 使用 PlaybackController 初始化段落
                val language = bookDetail.metadata?.language ?: "en"
                // setParagraphs must run before any loadAndPlayParagraph or syncFromCurrentSegment
                // call below, so the controller plays from the new paragraph list. Language falls
                // back to "en" when the metadata has none.
                playbackController.setParagraphs(contentId, parsedContent.paragraphs, language)

                // 从后台恢复时从当前播放位置同步
                if (isResuming || parsedContent.paragraphs.isEmpty()) {
                    if (isResuming) {
                        syncFromCurrentSegment()
                    }
                } else {
                    val restoredParagraph = restoreProgress(contentId)
                    currentContentId = contentId
                    currentTotalParagraphs = parsedContent.paragraphs.size
                    // A saved index is clamped into the new paragraph range. For example, a saved
                    // 250 with 200 paragraphs starts at 199, a negative value starts at 0, and no
                    // saved progress also starts at 0.
                    val startParagraph = restoredParagraph?.coerceIn(0, parsedContent.paragraphs.size - 1) ?: 0
                    playbackController.loadAndPlayParagraph(startParagraph)
                }

                // 加载角色数据
                loadCharacters(bookDetail.`uid`)
            } catch (e: Exception) {
                // A failure while fetching, parsing or starting playback ends loading with the
                // exception's message, or with a fixed text when the exception has no message.
                Log.e(TAG, "loadBook: error", e)
                _uiState.update { state ->
                    state.copy(isLoading = false, error = e.message ?: "Failed to load content")
                }
            }
        }
    }

    /**
     * 加载来自 Library 的用户文档
     */
    fun loadDocument(document: Document) {
        val contentId = "doc_${document.id}"
        // The resume rule is the same as in loadBook: the same prefixed id, and paragraphs already
        // present.
        val isResuming = _uiState.value.contentId == contentId && _uiState.value.paragraphs.isNotEmpty()
        lastSavedParagraph = -1

        if (isResuming) {
            // 同一文档正在后台播放，不重置 GlobalPlayerState 的播放内容
            Log.d(TAG, "loadDocument: resuming same document, will load content but not restart playback")
        } else {
            Log.d(TAG, "loadDocument: name=${document.name}, mdUrl=${document.mdUrl}")
            // 设置全局状态的当前播放文档
            globalPlayerState.startPlayback(document)
        }

        // The sequence matches loadBook, except that the content is markdown and no character data
        // is loaded afterwards.
        viewModelScope.launch {
            try {
                _uiState.update { state ->
                    state.copy(
                        bookTitle = document.name,
                        coverUrl = document.thumbnail,
                        // 从后台恢复时保留播放状态，不重置段落索引
                        currentParagraphIndex = if (isResuming) state.currentParagraphIndex else 0,
                        currentGlobalWordIndex = if (isResuming) state.currentGlobalWordIndex else -1,
                        currentSegmentIndex = if (isResuming) state.currentSegmentIndex else 0,
                        isPlaying = if (isResuming) state.isPlaying else false,
                        isLoading = true,
                        error = null
                    )
                }

                val contentUrl = document.mdUrl
                if (contentUrl.isNullOrBlank()) {
                    _uiState.update { state ->
                        state.copy(isLoading = false, error = "Document is still processing")
                    }
                    // Without mdUrl nothing is fetched. The UI state already carries the new
                    // title.
                    return@launch
                }

                val markdownContent = fetchContent(contentUrl)
                // The fetched text is parsed as markdown into the paragraphs and TOC.
                val parsedContent = MarkdownParser.parse(markdownContent)

                _uiState.update { state ->
                    state.copy(
                        contentId = contentId,
                        paragraphs = parsedContent.paragraphs,
                        toc = parsedContent.toc,
                        isLoading = false
                    )
                }

                val language = document.language ?: "en"
                playbackController.setParagraphs(contentId, parsedContent.paragraphs, language)

                // The branches are the same as in loadBook: re-sync when resuming, do nothing on
                // an empty parse, and otherwise restore progress and play.
                if (isResuming || parsedContent.paragraphs.isEmpty()) {
                    if (isResuming) {
                        syncFromCurrentSegment()
                    }
                } else {
                    val restoredParagraph = restoreProgress(contentId)
                    currentContentId = contentId
                    currentTotalParagraphs = parsedContent.paragraphs.size
                    // The saved index is clamped into the range from 0 to the last paragraph, and
                    // 0 is used when nothing is saved.
                    val startParagraph = restoredParagraph?.coerceIn(0, parsedContent.paragraphs.size - 1) ?: 0
                    playbackController.loadAndPlayParagraph(startParagraph)
                }
            } catch (e: Exception) {
                // Errors here reach only the UI state's error field; nothing is logged.
                _uiState.update { state ->
                    state.copy(isLoading = false, error = e.message ?: "Failed to load content")
                }
            }
        }
    }

    /**
     * 加载文本输入（无需远程抓取）
     */
    fun loadTextInput(textInputData: TextInputData) {
        // Nothing is fetched for text input, so the content, title and paragraphs are set
        // synchronously and only the progress restore runs in a coroutine.
        val contentId = "text_${textInputData.id}"
        val isResuming = _uiState.value.contentId == contentId && _uiState.value.paragraphs.isNotEmpty()
        lastSavedParagraph = -1

        if (isResuming) {
            Log.d(TAG, "loadTextInput: resuming same text, will load content but not restart playback")
        } else {
            Log.d(TAG, "loadTextInput: title=${textInputData.title}, contentLength=${textInputData.content.length}")
            globalPlayerState.startPlayback(textInputData)
        }

        // The paragraphs and TOC come already parsed from TextInputData, so no parser runs here.
        val parsedContent = textInputData.playerData
        Log.d(
            TAG,
            "loadTextInput: parsed ${parsedContent.paragraphs.size} paragraphs, ${parsedContent.toc.size} toc items"
        )

        // A single update sets contentId, paragraphs and the loading flag together. An empty title
        // shows as "Text".
        _uiState.update { state ->
            state.copy(
                contentId = contentId,
                bookTitle = textInputData.title.ifBlank { "Text" },
                coverUrl = null,
                paragraphs = parsedContent.paragraphs,
                toc = parsedContent.toc,
                currentParagraphIndex = if (isResuming) state.currentParagraphIndex else 0,
                currentGlobalWordIndex = if (isResuming) state.currentGlobalWordIndex else -1,
                currentSegmentIndex = if (isResuming) state.currentSegmentIndex else 0,
                isPlaying = if (isResuming) state.isPlaying else false,
                isLoading = false,
                error = null
            )
        }

        // 文本输入默认英文
        playbackController.setParagraphs(contentId, parsedContent.paragraphs, "en")

        // Text with no paragraphs starts nothing. restoreProgress suspends, so only this branch
        // needs a coroutine, while the resume branch syncs right away.
        if (!isResuming && parsedContent.paragraphs.isNotEmpty()) {
            viewModelScope.launch {
                val restoredParagraph = restoreProgress(contentId)
                currentContentId = contentId
                currentTotalParagraphs = parsedContent.paragraphs.size
                val startParagraph = restoredParagraph?.coerceIn(0, parsedContent.paragraphs.size - 1) ?: 0
                playbackController.loadAndPlayParagraph(startParagraph)
            }
        } else if (isResuming) {
            syncFromCurrentSegment()
        }
    }

    /**
     * 加载来自 Library 的 EPUB 文档
     */
    fun loadEpubBook(epubBook: EPUBBook) {
        // The EPUB loader has the same structure as loadDocument: the "epub_" prefix, a markdown
        // fetch, and the same resume and restore branches.
        val contentId = "epub_${epubBook.id}"
        val isResuming = _uiState.value.contentId == contentId && _uiState.value.paragraphs.isNotEmpty()
        lastSavedParagraph = -1

        if (isResuming) {
            Log.d(TAG, "loadEpubBook: resuming same epub, will load content but not restart playback")
        } else {
            Log.d(TAG, "loadEpubBook: title=${epubBook.title}, mdUrl=${epubBook.mdUrl}")
            globalPlayerState.startPlayback(epubBook)
        }

        viewModelScope.launch {
            try {
                // The title falls back to "EPUB" when the book has none. The position fields
                // follow the same resume rule as the other loaders.
                _uiState.update { state ->
                    state.copy(
                        bookTitle = epubBook.title ?: "EPUB",
                        coverUrl = epubBook.cover,
                        currentParagraphIndex = if (isResuming) state.currentParagraphIndex else 0,
                        currentGlobalWordIndex = if (isResuming) state.currentGlobalWordIndex else -1,
                        currentSegmentIndex = if (isResuming) state.currentSegmentIndex else 0,
                        isPlaying = if (isResuming) state.isPlaying else false,
                        isLoading = true,
                        error = null
                    )
                }

                val contentUrl = epubBook.mdUrl
                // Without a markdown URL nothing is fetched. The error is shown and the previous
                // content's paragraphs stay in the state.
                if (contentUrl.isNullOrBlank()) {
                    _uiState.update { state ->
                        state.copy(isLoading = false, error = "EPUB content URL not available")
                    }
                    return@launch
                }

                val markdownContent = fetchContent(contentUrl)
                val parsedContent = MarkdownParser.parse(markdownContent)

                _uiState.update { state ->
                    state.copy(
                        contentId = contentId,
                        paragraphs = parsedContent.paragraphs,
                        toc = parsedContent.toc,
                        isLoading = false
                    )
                }

                val language = epubBook.language ?: "en"
                playbackController.setParagraphs(contentId, parsedContent.paragraphs, language)

                // When resuming, the position is re-synced. An empty parse starts nothing, and
                // otherwise playback starts at the restored paragraph.
                if (isResuming || parsedContent.paragraphs.isEmpty()) {
                    if (isResuming) {
                        syncFromCurrentSegment()
                    }
                } else {
                    val restoredParagraph = restoreProgress(contentId)
                    currentContentId = contentId
                    currentTotalParagraphs = parsedContent.paragraphs.size
                    // The saved paragraph is clamped into range, or playback starts at 0.
                    val startParagraph = restoredParagraph?.coerceIn(0, parsedContent.paragraphs.size - 1) ?: 0
                    playbackController.loadAndPlayParagraph(startParagraph)
                }
            } catch (e: Exception) {
                Log.e(TAG, "loadEpubBook: error", e)
                _uiState.update { state ->
                    state.copy(isLoading = false, error = e.message ?: "Failed to load EPUB content")
                }
            }
        }
    }

    /**
     * 从当前播放停止的段开始；如果没有播放中的段，从 globalState 获取继续位置
     */
    private fun syncFromCurrentSegment() {
        // If audio is still on a segment, only the UI's paragraph index is moved to it and
        // playback is not restarted. Otherwise playback restarts from the paragraph index held in
        // the global player state.
        val actualSegment = audioPlayerManager.getCurrentSegment()
        if (actualSegment != null) {
            // 直接使用播放器的状态（最准确）
            Log.d(
                    TAG,
                    "syncFromCurrentSegment: paragraph=${actualSegment.paragraphIndex}, segmentIndex=${actualSegment.segmentIndex}, words=${actualSegment.timestamps.size}"
            )
            _uiState.update { state -> state.copy(currentParagraphIndex = actualSegment.paragraphIndex) }
        } else {
            // 没有播放中的段落，从 globalState 获取继续位置
            val globalState = globalPlayerState.uiState.value
            val resumeIndex = globalState.currentParagraphIndex
            val paragraphs = _uiState.value.paragraphs

            Log.d(
                    TAG,
                    "syncFromCurrentSegment: no segment, resuming from globalState paragraphIndex=$resumeIndex"
            )

            // An index outside the paragraph range starts playback at paragraph 0. For example, an
            // index of 12 with 10 paragraphs, or an index of -1, both start at 0. With no
            // paragraphs, nothing plays.
            if (paragraphs.isNotEmpty() && resumeIndex >= 0 && resumeIndex < paragraphs.size) {
                playbackController.loadAndPlayParagraph(resumeIndex)
            } else {
                // 如果无效，从第一段开始
                if (paragraphs.isNotEmpty()) {
                    Log.d(TAG, "syncFromCurrentSegment: invalid resumeIndex, starting from 0")
                    playbackController.loadAndPlayParagraph(0)
                }
            }
        }
    }

    /**
     * 获取文档内容
     */
    private suspend fun fetchContent(url: String): String {
        // Only spaces are encoded as %20; every other character is passed through as is. OkHttp's
        // url() throws IllegalArgumentException for an unparseable URL, which the loaders' catch
        // blocks turn into the error message.
        val request =
                Request.Builder()
                        .url(url.replace(" ", "%20")) // 处理 URL 中的空格
                        .build()
        // The blocking execute runs on the IO dispatcher, and use closes the response afterwards.
        // A non-2xx status throws an IOException such as "HTTP 404", and a missing body yields an
        // empty string.
        return withContext(Dispatchers.IO) {
            okHttpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                response.body?.string() ?: ""
            }
        }
    }

    /** 开始播放 */
    fun play() {
        audioPlayerManager.play()
    }

    /** 暂停播放 */
    fun pause() {
        audioPlayerManager.pause()
    }

    /** 切换播放/暂停 */
    fun togglePlayPause() {
        // This is also what the global TogglePlayPause event calls.
        audioPlayerManager.togglePlayPause()
    }

    /** 下一段 */
    fun nextParagraph() {
        // The step is based on the UI state's paragraph index, which the word callback keeps
        // current. With 10 paragraphs and index 9, nothing happens.
        val current = _uiState.value.currentParagraphIndex
        // 只在段落索引有效时跳转
        if (current + 1 < _uiState.value.paragraphs.size) {
            playbackController.loadAndPlayParagraph(current + 1)
        }
    }

    /** 上一段 */
    fun previousParagraph() {
        // At paragraph 0 the new index would be -1, so nothing happens.
        val current = _uiState.value.currentParagraphIndex
        val new = current - 1
        // 只在段落索引有效时跳转
        if (new >= 0) {
            playbackController.loadAndPlayParagraph(new)
        }
    }

    /** 快进 */
    fun skipForward(seconds: Int = 15) {
        // Seconds are converted to milliseconds, so the default of 15 seeks by 15000 ms.
        // skipBackward passes the same amount negated.
        audioPlayerManager.seekBy(seconds * 1000L)
    }

    /** 快退 */
    fun skipBackward(seconds: Int = 15) {
        audioPlayerManager.seekBy(-seconds * 1000L)
    }

    /** 设置播放速度 */
    fun setPlaybackSpeed(speed: Float) {
        audioPlayerManager.setPlaybackSpeed(speed)
    }

    /** 跳转到指定段落 */
    fun jumpToParagraph(index: Int) {
        // The index goes to the controller as given. The TOC closes once the jump has been issued.
        playbackController.loadAndPlayParagraph(index)
        _uiState.update { state -> state.copy(showTOC = false) }
    }

    /** 切换目录显示 */
    fun toggleTOC() {
        _uiState.update { state -> state.copy(showTOC = !state.showTOC) }
    }

    /** 隐藏目录 */
    fun dismissTOC() {
        _uiState.update { state -> state.copy(showTOC = false) }
    }

    /** 清除错误 */
    fun clearError() {
        _uiState.update { state -> state.copy(error = null) }
    }

    /** 停止自动滚动（用户手动滚动时调用） */
    fun onUserScroll() {
        // The check keeps a stream of scroll events from logging and rewriting the state each time
        // once auto-scroll is already off.
        if (_uiState.value.autoScrollEnabled) {
            Log.d(TAG, "onUserScroll: disabling auto-scroll")
            _uiState.update { state -> state.copy(autoScrollEnabled = false) }
        }
    }

    /** 重新启用自动滚动 */
    fun enableAutoScroll() {
        Log.d(TAG, "enableAutoScroll: enabling auto-scroll")
        _uiState.update { state -> state.copy(autoScrollEnabled = true) }
    }

    /** 获取段落所有时间戳的单词列表 */
    fun getAllWordsForParagraph(paragraphIndex: Int): List<String> {
        // This and the next two getters pass straight through to PlaybackController, so their
        // results reflect the paragraphs last given to setParagraphs.
        return playbackController.getAllWordsForParagraph(paragraphIndex)
    }

    /** 获取混合渲染数据 */
    fun getMixedRenderingData(paragraphIndex: Int): MixedRenderingData? {
        return playbackController.getMixedRenderingData(paragraphIndex)
    }

    /** 获取段落的 TTS 状态（同步结果） */
    fun getTTSState(paragraphIndex: Int): ParagraphTTSState? {
        return playbackController.getTTSState(paragraphIndex)
    }

    /** 保存阅读进度 */
    private fun saveProgress(paragraphIndex: Int) {
        // Nothing is saved until a load has set currentContentId, and a paragraph equal to the
        // last one saved is skipped, so the per-word callback saves once per paragraph. The stored
        // fraction is index divided by total. For example, paragraph 50 of 200 gives 0.25,
        // paragraph 0 gives 0.0, and the last of 200 gives 0.995. A total of 0 stores 0.
        val contentId = currentContentId ?: return
        if (paragraphIndex == lastSavedParagraph) return
        lastSavedParagraph = paragraphIndex
        val progress =
                if (currentTotalParagraphs > 0) paragraphIndex.toFloat() / currentTotalParagraphs else 0f
        // Each save runs in its own coroutine and a failed save is only logged. lastSavedParagraph
        // has already moved on, so a failed paragraph is not retried unless playback leaves it and
        // comes back.
        viewModelScope.launch {
            try {
                visitorService.saveBookProgress(contentId, paragraphIndex, progress)
                Log.d(
                        TAG,
                        "saveProgress: contentId=$contentId, paragraphIndex=$paragraphIndex, progress=$progress"
                )
            } catch (e: Exception) {
                Log.e(TAG, "saveProgress: failed", e)
            }
        }
    }

    /** 恢复阅读进度 */
    private suspend fun restoreProgress(contentId: String): Int? {
        // Only the first component of the stored progress, the paragraph index, is used. No record
        // and a thrown exception both give null, so the loaders start at paragraph 0.
        return try {
            val progress = visitorService.getBookProgress(contentId)
            progress?.first?.also { paragraphIndex ->
                Log.d(
                        TAG,
                        "restoreProgress: contentId=$contentId, paragraphIndex=$paragraphIndex"
                )
            }
        } catch (e: Exception) {
            Log.e(TAG, "restoreProgress: failed", e)
            null
        }
    }

    // ==================== 角色数据和对话高亮 ====================

    /** 加载角色数据 */
    fun loadCharacters(bookId: String) {
        // bookId is written before the coroutine starts, so analyzeCharacters and generateAvatar
        // can find it while the characters are still loading.
        _uiState.update { state -> state.copy(bookId = bookId) }
        viewModelScope.launch { runLoadCharacters(bookId) }
    }

    /** 分析角色 */
    fun analyzeCharacters() {
        // Does nothing until loadCharacters has set a bookId.
        val bookId = _uiState.value.bookId ?: return
        viewModelScope.launch { runAnalyzeCharacters(bookId) }
    }

    /** 切换对话高亮 */
    fun toggleDialogueHighlight(enabled: Boolean) {
        Log.d("PlayerViewModel", "toggleDialogueHighlight: enabled=$enabled")
        // The word callback reads this flag. Once it is off, speaker and emoji become null on the
        // next word update.
        _uiState.update { state -> state.copy(dialogueHighlightEnabled = enabled) }
    }

    /** 触发单个角色的头像生成 */
    fun generateAvatar(character: BookCharacter) {
        // A bookId and a non-empty character id are both required. The id is added to
        // avatarGeneratingIds before the request and removed on a failed result, on an exception,
        // or on success with a URL.
        val bookId = _uiState.value.bookId ?: return
        val charId = character.id
        if (charId.isEmpty()) return
        Log.d(TAG, "generateAvatar: bookId=$bookId, charId=$charId, name=${character.name}")
        _uiState.update { state -> state.copy(avatarGeneratingIds = state.avatarGeneratingIds + charId) }

        viewModelScope.launch {
            try {
                val result = characterRepository.generateAvatar(bookId, charId)
                if (result.isSuccess) {
                    val avatarUrl = result.getOrNull()
                    if (avatarUrl != null) {
                        Log.d(TAG, "generateAvatar: success, avatarUrl=$avatarUrl")
                        _uiState.update { state ->
                            state.copy(
                                characters = state.characters.map {
                                    // Only the character with the matching id gets the new avatar
                                    // URL; the rest are kept unchanged.
                                    if (it.id == charId) it.copy(avatarUrl = avatarUrl) else it
                                },
                                avatarGeneratingIds = state.avatarGeneratingIds - charId
                            )
                        }
                    }
                } else {
                    Log.e(TAG, "generateAvatar: failed - ${result.exceptionOrNull()?.message}")
                    _uiState.update { state -> state.copy(avatarGeneratingIds = state.avatarGeneratingIds - charId) }
                }
            } catch (e: Exception) {
                Log.e(TAG, "generateAvatar: error", e)
                _uiState.update { state -> state.copy(avatarGeneratingIds = state.avatarGeneratingIds - charId) }
            }
        }
    }

    /** 触发生成所有合格角色的头像 */
    fun generateAllAvatars() {
        // 非旁白、对话数不少于 5 且还没有头像的角色
        val candidates = _uiState.value.characters.filter {
            !it.isNarrator && it.dialogueCount >= 5 && it.avatarUrl == null
        }
        // When no character qualifies, nothing is launched.
        if (candidates.isEmpty()) {
            Log.d(TAG, "generateAllAvatars: no characters need avatar generation")
            return
        }
        Log.d(TAG, "generateAllAvatars: generating for ${candidates.size} characters")
        // The candidate list is taken from the current state, so characters that change after this
        // call are not reconsidered.
        viewModelScope.launch { runGenerateAllAvatars(candidates) }
    }

    /**
     * 获取指定段落内所有对话的位置信息
     */
    fun getDialoguesForParagraph(paragraphIndex: Int): List<DialoguePosition> {
        // Returns an empty list when there is no protocol or no dialogues, the index is out of
        // range, the paragraph text is blank, or no dialogue has para equal to the index.
        // Otherwise DialogueMatcher locates each dialogue in the paragraph text.
        val protocol = _uiState.value.protocol
        val paragraphs = _uiState.value.paragraphs
        val characters = _uiState.value.characters
        if (protocol == null || protocol.dialogues.isNullOrEmpty()) {
            return emptyList()
        }
        if (paragraphIndex < 0 || paragraphIndex >= paragraphs.size) {
            return emptyList()
        }
        val paragraphText = paragraphs[paragraphIndex].text
        if (paragraphText.isBlank()) {
            return emptyList()
        }
        // The avatar map is rebuilt from the current characters on each call, so newly generated
        // avatars show up without any extra step.
        val avatarMap = DialogueMatcher.buildAvatarMap(characters)
        val paragraphDialogues = protocol.dialogues?.filter { it.para == paragraphIndex } ?: emptyList()
        if (paragraphDialogues.isEmpty()) {
            return emptyList()
        }
        return DialogueMatcher.findDialoguePositions(paragraphText, paragraphDialogues, avatarMap)
    }

    /** 检查段落是否有对话 */
    fun hasDialoguesForParagraph(paragraphIndex: Int): Boolean {
        val protocol = _uiState.value.protocol ?: return false
        // A missing protocol counts as no dialogues. Otherwise the check is left to
        // DialogueMatcher with the protocol's dialogue list.
        return DialogueMatcher.hasDialogues(paragraphIndex, protocol.dialogues)
    }

    /** 获取角色信息 */
    fun getCharacter(charCode: String): BookCharacter? {
        // Returns the first character whose charCode matches, or null when none does.
        return _uiState.value.characters.find { it.charCode == charCode }
    }

    /** 更新当前说话者（用于 UI 高亮对话） */
    fun updateCurrentSpeaker(speaker: String?) {
        // Skips the update when the speaker is unchanged, so frequent calls don't rewrite the
        // state.
        if (_uiState.value.currentSpeaker != speaker) {
            _uiState.update { it.copy(currentSpeaker = speaker) }
        }
    }

    /** 更新当前 emoji（用于 UI 显示 emoji 装饰） */
    fun updateCurrentEmoji(emoji: String?) {
        if (_uiState.value.currentEmoji != emoji) {
            _uiState.update { it.copy(currentEmoji = emoji) }
        }
    }

    /**
     * 根据当前播放的对话文本，从 protocol 中查找对应的 emoji
     * @param text 当前正在播放的对话原文
     * @param paragraphIndex 当前段落索引
     * @return 对应的 emoji，如果没有找到返回 null
     */
    fun getEmojiForDialogue(text: String, paragraphIndex: Int): String? {
        // Returns null without a protocol, without dialogues, or when no dialogue has para equal
        // to the index. The matching strategies below are tried in order, and the first dialogue
        // matched returns its emoji.
        val protocol = _uiState.value.protocol ?: return null
        val dialogues = protocol.dialogues ?: return null

        // 过滤当前段落的对话
        val paragraphDialogues = dialogues.filter { it.para == paragraphIndex }
        if (paragraphDialogues.isEmpty()) {
            return null
        }

        // 多种匹配策略
        val normalizedText = DialogueMatcher.normalizeQuotes(text)

        // 策略1: 精确匹配
        paragraphDialogues.find { it.text == text }?.let { return it.emoji }

        // 策略2: 归一化引号后精确匹配
        paragraphDialogues.find {
            // Strategy 2 compares the text and the dialogue after both have had their quotes
            // normalized.
            DialogueMatcher.normalizeQuotes(it.text) == normalizedText
        }?.let { return it.emoji }

        // 策略3: 包含匹配（当前文本包含在 protocol 文本中，或反过来）
        paragraphDialogues.find { dialogue ->
            dialogue.text.contains(text) || text.contains(dialogue.text)
        }?.let { return it.emoji }

        // 策略4: 前缀匹配（处理截断情况）
        if (text.length >= 20) {
            // Strategy 4 runs only for texts of at least 20 characters. Their first 20 raw
            // characters are compared with the start of each dialogue, both as stored and with its
            // quotes normalized. In strategy 3, an empty text already matches the paragraph's
            // first dialogue, since every string contains the empty string.
            val prefix = text.take(20)
            paragraphDialogues.find {
                it.text.startsWith(prefix) ||
                DialogueMatcher.normalizeQuotes(it.text).startsWith(prefix)
            }?.let { return it.emoji }
        }

        // Reached when no strategy finds a match, including texts under 20 characters that fail
        // the first three strategies.
        return null
    }

    /**
     * 清除当前 emoji 显示
     */
    fun clearCurrentEmoji() {
        // Unlike updateCurrentEmoji, this writes without first checking the current value.
        _uiState.update { it.copy(currentEmoji = null) }
    }
}
