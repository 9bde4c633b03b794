/*
 * Reads a list of markdown paragraphs aloud through AudioPlayerManager and moves from one
 * paragraph to the next. setParagraphs loads the content. loadAndPlayParagraph then clears the
 * player queue and either replays cached segments or generates new ones, and after that it
 * prefetches the following paragraph. Generation uses the dialogue endpoint when the protocol
 * lists dialogues for the paragraph; otherwise it uses the chunked reader endpoint. Audio and
 * progress are kept per paragraph index in paragraphTTSStates, which playback, prefetch and the
 * public getters all share, and changes are published through state, ttsStateUpdates and
 * GlobalPlayerState. The segment-complete callback set in init starts the next paragraph when a
 * paragraph's last segment ends; protocol and characters are read when generation runs, so a
 * paragraph generated before setProtocol is spoken with the single standard voice.
 */
package com.qualavan.castreader.player.manager

import android.util.Base64
import com.qualavan.castreader.data.model.AudioSegment
import com.qualavan.castreader.data.model.DialogueInfo
import com.qualavan.castreader.data.model.MarkdownParagraph
import com.qualavan.castreader.data.model.ParagraphType
import com.qualavan.castreader.data.model.TTSRequest
import com.qualavan.castreader.data.model.TTSStatus
import com.qualavan.castreader.data.remote.ReaderServiceApi
import com.qualavan.castreader.util.DialogueMatcher
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

private const val TAG = "PlaybackController"

/**
 * One instance per injection graph, so every caller shares the same paragraph cache and the same
 * player callback.
 */
@Singleton
class PlaybackController @Inject constructor(
    private val readerApi: ReaderServiceApi,
    private val dialogueTTSApi: com.qualavan.castreader.data.remote.DialogueTTSApi,
    private val audioPlayerManager: AudioPlayerManager,
    private val globalPlayerState: GlobalPlayerState
) {
    /**
     * Every coroutine here, prefetches included, is a child of this scope and resumes on the main
     * thread, so the plain map and vars below are only changed from that thread by this class's
     * own coroutines; SupervisorJob keeps one failed child from cancelling the rest.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Paragraphs of the loaded content; their positions are the keys of paragraphTTSStates and the
     * paragraphIndex of every AudioSegment made here.
     */
    private var paragraphs: List<MarkdownParagraph> = emptyList()
    /**
     * Keyed by paragraph index. No entry means the paragraph was never generated or was
     * invalidated. Any entry, including STREAMING or ERROR, makes prefetchParagraph skip the
     * index, but loadAndPlayParagraph reuses only a READY entry that has segments.
     */
    private val paragraphTTSStates = mutableMapOf<Int, ParagraphTTSState>()

    /**
     * Sent as the language of every speech request; set by setParagraphs.
     */
    private var currentLanguage = "en"
    /**
     * Searched by charCode to give each dialogue speaker a gender and an age.
     */
    private var characters: List<com.qualavan.castreader.data.model.BookCharacter> = emptyList()
    /**
     * Together with a non-empty paragraph list, lets setParagraphs ignore a repeated load of the
     * same content.
     */
    private var currentContentId: String? = null
    /**
     * Coroutine of the latest loadAndPlayParagraph call; cancelled when another paragraph starts
     * or on clear.
     */
    private var currentTTSJob: Job? = null
    /**
     * Source of dialogue data; while null, dialogue generation is never chosen.
     */
    private var protocol: com.qualavan.castreader.data.model.ProtocolJson? = null

    // 创建表情匹配器实例
    private val emojiMatcher = com.qualavan.castreader.util.EmojiMatcher()

    /**
     * Position and loading flag inside the current content; replaced as a whole by setParagraphs
     * and clear.
     */
    private val _state = MutableStateFlow(PlaybackControllerState())
    val state: StateFlow<PlaybackControllerState> = _state.asStateFlow()

    // TTS state updates - emitted when TTS state changes (generating, ready, error)
    private val _ttsStateUpdates = MutableStateFlow<Pair<Int, ParagraphTTSState>?>(null)
    /**
     * Holds only the latest index/state pair, so updates emitted in quick succession can be
     * conflated and collectors may see only the last one; prefetches write the map without
     * emitting here.
     */
    val ttsStateUpdates: StateFlow<Pair<Int, ParagraphTTSState>?> = _ttsStateUpdates.asStateFlow()

    /**
     * Registers this controller as the player's segment-complete listener, replacing any listener
     * set earlier on the shared player.
     */
    init {
        audioPlayerManager.onSegmentComplete = { segment ->
            android.util.Log.d(TAG, "onSegmentComplete: paragraphIndex=${segment.paragraphIndex}, segmentIndex=${segment.segmentIndex}")
            handleSegmentComplete(segment)
        }
    }

    /**
     * A call with the same id while paragraphs are loaded keeps the cache and the position; any
     * other call resets both.
     */
    fun setParagraphs(contentId: String, paragraphs: List<MarkdownParagraph>, language: String = "en") {
        if (currentContentId == contentId && this.paragraphs.isNotEmpty()) {
            android.util.Log.d(TAG, "setParagraphs: same content already loaded, skipping")
            return
        }
        android.util.Log.d(TAG, "setParagraphs: contentId=$contentId, count=${paragraphs.size}, language=$language")

        // Speech work for the content before (its paragraph and every prefetch) stops here, so
        // none of it is stored under this content's paragraph indices.
        scope.coroutineContext.cancelChildren()
        currentContentId = contentId
        this.paragraphs = paragraphs
        this.currentLanguage = language
        paragraphTTSStates.clear()

        // The new state starts again at paragraph 0 with loading off; the audio player queue is
        // not touched here.
        _state.value = PlaybackControllerState(totalParagraphs = paragraphs.size)
    }

    fun setProtocol(protocol: com.qualavan.castreader.data.model.ProtocolJson?) {
        android.util.Log.d(TAG, "setProtocol: dialogues=${protocol?.dialogues?.size ?: 0}")
        this.protocol = protocol
    }

    /**
     * Stores the new character list, then drops and may regenerate the current paragraph's audio
     * when that paragraph has dialogues.
     */
    fun setCharacters(characters: List<com.qualavan.castreader.data.model.BookCharacter>) {
        android.util.Log.d(TAG, "setCharacters: count=${characters.size}")
        this.characters = characters

        // Invalidate TTS cache for current paragraph if it has dialogues and regenerate with new character data
        val currentIndex = _state.value.currentParagraphIndex
        val hasProtocol = protocol != null
        val ttsState = paragraphTTSStates[currentIndex]
        val dialogues = getDialoguesForParagraph(currentIndex)
        android.util.Log.d(TAG, "setCharacters: checking regeneration - currentIndex=$currentIndex, protocol=$hasProtocol, ttsState=${ttsState != null}, dialogues=${dialogues.size}")

        // Only the current paragraph is regenerated, and only while it plays or its speech loads.
        // Other cached paragraphs keep audio made with the previous character data. Reloading
        // clears the queue and restarts the current paragraph from its first segment; a paused or
        // idle player keeps its queue and gets fresh audio when the paragraph is next loaded.
        if (dialogues.isNotEmpty()) {
            android.util.Log.d(TAG, "setCharacters: paragraph $currentIndex has ${dialogues.size} dialogues, will regenerate")
            // Removing the entry also lets a later prefetch or load regenerate this paragraph from
            // scratch.
            paragraphTTSStates.remove(currentIndex)
            // immediately regenerate this paragraph with new character data
            scope.launch {
                val paragraph = paragraphs.getOrNull(currentIndex)
                // Checked inside the coroutine, so it uses the playing and loading flags as they
                // are when the coroutine runs.
                if (paragraph != null && (audioPlayerManager.playbackState.value.isPlaying || _state.value.isLoadingTTS)) {
                    loadAndPlayParagraph(currentIndex)
                }
            }
        }
    }

    /**
     * Looks in the protocol's dialogues, or in null when no protocol is set.
     */
    fun hasDialogues(paragraphIndex: Int): Boolean {
        return DialogueMatcher.hasDialogues(paragraphIndex, protocol?.dialogues)
    }

    fun getDialoguesForParagraph(paragraphIndex: Int): List<com.qualavan.castreader.data.model.Dialogue> {
        return DialogueMatcher.getDialoguesForParagraph(paragraphIndex, protocol?.dialogues)
    }

    fun getParagraphs(): List<MarkdownParagraph> = paragraphs

    fun getTTSState(paragraphIndex: Int): ParagraphTTSState? {
        return paragraphTTSStates[paragraphIndex]
    }

    /**
     * Returns null for a paragraph with no entry. hasMoreSegments is true only while STREAMING;
     * for example, after two of four chunks it gives two segments, the unspoken text and true.
     */
    fun getMixedRenderingData(paragraphIndex: Int): MixedRenderingData? {
        val ttsState = paragraphTTSStates[paragraphIndex] ?: return null
        return MixedRenderingData(
            segments = ttsState.segments,
            remainingText = ttsState.remainingText,
            hasMoreSegments = ttsState.status == TTSStatus.STREAMING
        )
    }

    /**
     * Words from every segment's timestamps, in segment order; empty when the paragraph has no
     * entry.
     */
    fun getAllWordsForParagraph(paragraphIndex: Int): List<String> {
        val ttsState = paragraphTTSStates[paragraphIndex] ?: return emptyList()
        return ttsState.segments.flatMap { segment ->
            segment.timestamps.map { it.word }
        }
    }

    /**
     * Starts speech for one paragraph: it serves a cached READY entry at once, or generates audio,
     * plays as soon as possible and prefetches the next index.
     */
    fun loadAndPlayParagraph(index: Int) {
        android.util.Log.d(TAG, "loadAndPlayParagraph: index=$index, hasTTSState=${paragraphTTSStates.containsKey(index)}")
        // An out-of-range index returns before the queue or state is touched.
        if (index < 0 || index >= paragraphs.size) {
            android.util.Log.w(TAG, "loadAndPlayParagraph: index out of bounds, size=${paragraphs.size}")
            return
        }

        // 必须在协程启动之前同步调用，确保队列立即被清空
        android.util.Log.d(TAG, "loadAndPlayParagraph: clearing queue synchronously")
        audioPlayerManager.clearQueue()
        // Cancelling stops the previous paragraph's generation loop at its next suspension point.
        // Prefetch coroutines are launched separately on the scope and are not tied to this job,
        // so they keep running until other content is loaded.
        currentTTSJob?.cancel()
        currentTTSJob = scope.launch {
            android.util.Log.d(TAG, "loadAndPlayParagraph: coroutine started")

            // Position and loading flag are set inside the coroutine, and they are mirrored into
            // the global player state.
            _state.value = _state.value.copy(currentParagraphIndex = index, isLoadingTTS = true)
            globalPlayerState.updatePlaybackState(currentParagraphIndex = index, isLoadingTTS = true)

            val paragraph = paragraphs[index]

            // Code paragraphs are never spoken. Loading is cleared and the next index is loaded,
            // so a run of code blocks is skipped in one chain. The nested call cancels this job,
            // but it returns straight after. A code block at the end leaves nothing playing.
            if (paragraph.type == ParagraphType.CODE) {
                _state.value = _state.value.copy(isLoadingTTS = false)
                globalPlayerState.updatePlaybackState(isLoadingTTS = false)

                if (index + 1 < paragraphs.size) {
                    loadAndPlayParagraph(index + 1)
                }
                return@launch
            }

            val cached = paragraphTTSStates[index]
            // Only a finished entry is reused; a STREAMING entry, such as one a prefetch is still
            // filling, is generated again and overwritten.
            if (cached?.status == TTSStatus.READY && cached.segments.isNotEmpty()) {
                android.util.Log.d(TAG, "loadAndPlayParagraph: using cached TTS, segments=${cached.segments.size}")

                for (segment in cached.segments) {
                    audioPlayerManager.enqueue(segment)
                }

                audioPlayerManager.play()
                _state.value = _state.value.copy(isLoadingTTS = false)
                globalPlayerState.updatePlaybackState(currentParagraphText = paragraph.text, isLoadingTTS = false)
                prefetchParagraph(index + 1)
                return@launch
            }

            try {
                val originalText = paragraph.text

                // 检查是否有对白，如果有则使用对白生成方式
                val dialogues = getDialoguesForParagraph(index)
                // A paragraph needs matched dialogues and a protocol to take the dialogue path.
                val useDialogueTTS = dialogues.isNotEmpty() && protocol != null

                if (useDialogueTTS) {
                    android.util.Log.d(TAG, "loadAndPlayParagraph: using dialogue TTS for ${dialogues.size} dialogues")
                    // Published before the network call so observers see the paragraph as
                    // streaming with all of its text still unspoken.
                    paragraphTTSStates[index] = ParagraphTTSState(
                        status = TTSStatus.STREAMING,
                        originalText = originalText,
                        processedText = "",
                        remainingText = originalText
                    )
                    emitTTSStateUpdate(index)

                    // Returns only after every session request has finished, so unlike the
                    // standard path nothing plays until the whole paragraph is generated.
                    val segments = generateDialogueTTS(index, originalText, dialogues)

                    // 如果对白生成成功，开始播放
                    if (segments.isNotEmpty()) {
                        var totalDuration = 0.0
                        // Every segment is queued in order, and play starts after the first is
                        // queued; duration is summed at the same time.
                        segments.forEachIndexed { idx, segment ->
                            totalDuration += segment.duration
                            audioPlayerManager.enqueue(segment)

                            // 立即播放第一个 segment
                            if (idx == 0) {
                                audioPlayerManager.play()
                                _state.value = _state.value.copy(isLoadingTTS = false)
                                globalPlayerState.updatePlaybackState(currentParagraphText = paragraph.text, isLoadingTTS = false)
                            }
                        }

                        // The READY entry with its segment count lets handleSegmentComplete
                        // recognise the last segment.
                        paragraphTTSStates[index] = ParagraphTTSState(
                            status = TTSStatus.READY,
                            segments = segments,
                            totalDuration = totalDuration,
                            originalText = originalText,
                            processedText = originalText,
                            remainingText = ""
                        )
                        emitTTSStateUpdate(index)
                    } else {
                        // 如果对白生成返回空，降级到标准 TTS
                        android.util.Log.w(TAG, "loadAndPlayParagraph: dialogue TTS returned empty, falling back to standard")
                        // The standard path overwrites the STREAMING entry written above.
                        generateStandardTTS(index, originalText, paragraph)
                    }
                } else {
                    android.util.Log.d(TAG, "loadAndPlayParagraph: using standard TTS (streaming)")
                    generateStandardTTS(index, originalText, paragraph)
                }

                // Runs only after generation has finished; for the standard path that means after
                // the last chunk has arrived.
                prefetchParagraph(index + 1)
            } catch (e: Exception) {
                // Cancelled by the start of another paragraph: not a failure of this one.
                if (e is CancellationException) throw e
                // The paragraph is recorded as ERROR with all of its text unspoken. A later load
                // regenerates it, because only READY entries are reused.
                android.util.Log.e(TAG, "loadAndPlayParagraph: TTS failed", e)
                paragraphTTSStates[index] = ParagraphTTSState(
                    status = TTSStatus.ERROR,
                    errorMessage = e.message,
                    originalText = paragraph.text,
                    remainingText = paragraph.text
                )
                emitTTSStateUpdate(index)
                _state.value = _state.value.copy(isLoadingTTS = false)
                globalPlayerState.updatePlaybackState(isLoadingTTS = false)
            }
        }
    }

    /**
     * Publishes the current map entry with its index; nothing is emitted when the entry is
     * missing.
     */
    private fun emitTTSStateUpdate(index: Int) {
        val state = paragraphTTSStates[index]
        if (state != null) {
            _ttsStateUpdates.value = Pair(index, state)
        }
    }

    /**
     * Generates audio for a paragraph in the background without queueing or playing it, in a
     * coroutine separate from currentTTSJob. Indices that are out of range or already have an
     * entry are skipped. Code paragraphs return without writing an entry, so each call for one
     * launches again and stops.
     */
    private fun prefetchParagraph(index: Int) {
        if (index < 0 || index >= paragraphs.size) return
        if (paragraphTTSStates.containsKey(index)) return

        scope.launch {
            val paragraph = paragraphs[index]

            if (paragraph.type == ParagraphType.CODE) return@launch

            try {
                val originalText = paragraph.text

                // 检查是否有对白，如果有则使用对白生成方式
                val dialogues = getDialoguesForParagraph(index)
                val useDialogueTTS = dialogues.isNotEmpty() && protocol != null

                if (useDialogueTTS) {
                    android.util.Log.d(TAG, "prefetchParagraph: using dialogue TTS for paragraph $index with ${dialogues.size} dialogues")
                    // These writes are not emitted to ttsStateUpdates, so observers learn of
                    // prefetched audio only through the getters.
                    paragraphTTSStates[index] = ParagraphTTSState(
                        status = TTSStatus.STREAMING,
                        originalText = originalText,
                        processedText = "",
                        remainingText = originalText
                    )

                    val segments = generateDialogueTTS(index, originalText, dialogues)

                    if (segments.isNotEmpty()) {
                        // Adds up all segment durations, for example 2.5 + 3.0 = 5.5 seconds.
                        val totalDuration = segments.sumOf { it.duration }
                        paragraphTTSStates[index] = ParagraphTTSState(
                            status = TTSStatus.READY,
                            segments = segments,
                            totalDuration = totalDuration,
                            originalText = originalText,
                            processedText = originalText,
                            remainingText = ""
                        )
                    } else {
                        // 如果对白生成返回空，降级到标准 TTS
                        android.util.Log.w(TAG, "prefetchParagraph: dialogue TTS returned empty, falling back to standard")
                        prefetchStandardTTS(index, originalText)
                    }
                } else {
                    android.util.Log.d(TAG, "prefetchParagraph: using standard TTS for paragraph $index")
                    prefetchStandardTTS(index, originalText)
                }
            } catch (e: Exception) {
                // Stopped because other content was loaded: not a failure of this paragraph.
                if (e is CancellationException) throw e
                // The ERROR entry stays, so later prefetch calls skip this index;
                // loadAndPlayParagraph still regenerates it.
                android.util.Log.e(TAG, "prefetchParagraph: failed for paragraph $index", e)
                paragraphTTSStates[index] = ParagraphTTSState(
                    status = TTSStatus.ERROR,
                    errorMessage = e.message,
                    originalText = paragraph.text,
                    remainingText = paragraph.text
                )
            }
        }
    }

    /**
     * Runs the same chunked loop as generateStandardTTS but only fills the cache: it does not
     * queue, play or emit updates.
     */
    private suspend fun prefetchStandardTTS(index: Int, originalText: String) {
        val segments = mutableListOf<AudioSegment>()
        paragraphTTSStates[index] = ParagraphTTSState(
            status = TTSStatus.STREAMING,
            originalText = originalText,
            remainingText = originalText
        )

        var totalDuration = 0.0
        var processedText = ""
        var remainingText = originalText
        var segmentIndex = 0

        while (remainingText.isNotEmpty()) {
            val response = readerApi.generateTTS(
                TTSRequest(input = remainingText, voice = "af_heart", language = currentLanguage)
            )
            val audioBytes = Base64.decode(response.audio, Base64.DEFAULT)
            val currentProcessedText = response.processedText ?: remainingText

            val segment = AudioSegment(
                id = UUID.randomUUID().toString(),
                paragraphIndex = index,
                segmentIndex = segmentIndex,
                audioData = audioBytes,
                timestamps = response.timestamps ?: emptyList(),
                duration = response.duration ?: 0.0,
                text = currentProcessedText
            )

            segments.add(segment)
            // A missing duration counts as 0.
            totalDuration += response.duration ?: 0.0
            processedText += currentProcessedText
            remainingText = response.unprocessedText ?: ""

            val status = if (remainingText.isEmpty()) TTSStatus.READY else TTSStatus.STREAMING

            paragraphTTSStates[index] = ParagraphTTSState(
                status = status,
                segments = segments.toList(),
                totalDuration = totalDuration,
                originalText = originalText,
                processedText = processedText,
                remainingText = remainingText
            )

            if (remainingText.isEmpty()) break
            segmentIndex++
        }

        paragraphTTSStates[index] = ParagraphTTSState(
            status = TTSStatus.READY,
            segments = segments,
            totalDuration = totalDuration,
            originalText = originalText,
            processedText = originalText,
            remainingText = ""
        )
    }

    /**
     * Sends the still-unspoken text in requests and queues each returned chunk at once. For
     * example, 1000 characters may come back as a first chunk covering 400 with unprocessedText of
     * 600; the next request sends those 600, and a response with no unprocessedText ends the loop
     * with segments 0 and 1. Text that is empty sends no request and is stored as READY with no
     * segments.
     */
    private suspend fun generateStandardTTS(index: Int, originalText: String, paragraph: MarkdownParagraph) {
        val segments = mutableListOf<AudioSegment>()
        paragraphTTSStates[index] = ParagraphTTSState(
            status = TTSStatus.STREAMING,
            originalText = originalText,
            processedText = "",
            remainingText = originalText
        )
        emitTTSStateUpdate(index)

        var totalDuration = 0.0
        var processedText = ""
        var remainingText = originalText
        var segmentIndex = 0

        while (remainingText.isNotEmpty()) {
            // Each request sends the whole remainder with a fixed voice and the content's
            // language.
            val response = readerApi.generateTTS(
                TTSRequest(input = remainingText, voice = "af_heart", language = currentLanguage)
            )
            // A malformed audio string makes decode throw, which the caller records as an ERROR
            // entry.
            val audioBytes = Base64.decode(response.audio, Base64.DEFAULT)
            // When the server names no processed text, the chunk is taken to cover the whole
            // remainder.
            val currentProcessedText = response.processedText ?: remainingText

            val segment = AudioSegment(
                id = UUID.randomUUID().toString(),
                paragraphIndex = index,
                segmentIndex = segmentIndex,
                audioData = audioBytes,
                timestamps = response.timestamps ?: emptyList(),
                duration = response.duration ?: 0.0,
                text = currentProcessedText
            )

            segments.add(segment)
            totalDuration += response.duration ?: 0.0
            processedText += currentProcessedText
            // A null unprocessedText counts as nothing left, so the loop ends after this chunk.
            remainingText = response.unprocessedText ?: ""

            val status = if (remainingText.isEmpty()) TTSStatus.READY else TTSStatus.STREAMING

            // toList takes a snapshot, so the published state does not change when later chunks
            // are added to the working list.
            paragraphTTSStates[index] = ParagraphTTSState(
                status = status,
                segments = segments.toList(),
                totalDuration = totalDuration,
                originalText = originalText,
                processedText = processedText,
                remainingText = remainingText
            )
            emitTTSStateUpdate(index)

            // Queued after the map update, so when this segment finishes, handleSegmentComplete
            // sees an entry that already contains it.
            audioPlayerManager.enqueue(segment)

            // 立即播放第一个生成的音频片段，后续的继续在后台播放和生成
            if (segmentIndex == 0) {
                audioPlayerManager.play()
                _state.value = _state.value.copy(isLoadingTTS = false)
                globalPlayerState.updatePlaybackState(currentParagraphText = paragraph.text, isLoadingTTS = false)
            }

            // segmentIndex advances only when another chunk will follow, so the indexes run from 0
            // to count - 1 without gaps.
            if (remainingText.isEmpty()) break
            segmentIndex++
        }

        // The final entry marks all of the original text as processed, whatever the chunks
        // reported.
        paragraphTTSStates[index] = ParagraphTTSState(
            status = TTSStatus.READY,
            segments = segments,
            totalDuration = totalDuration,
            originalText = originalText,
            processedText = originalText,
            remainingText = ""
        )
        emitTTSStateUpdate(index)

    }

    /**
     * Finds where each dialogue sits in the text, gives each non-narrator speaker a gender and an
     * age, and then fetches the paragraph from the dialogue endpoint as a numbered session. The
     * first response sets the session id and the segment count; for example, a count of 3 leads to
     * requests with sessionIndex null, 1 and 2, and to segments 0, 1 and 2. A count below 1 stops
     * the loop after the first segment. An empty result tells the caller to fall back to standard
     * speech.
     */
    private suspend fun generateDialogueTTS(
        index: Int,
        text: String,
        dialogues: List<com.qualavan.castreader.data.model.Dialogue>
    ): List<AudioSegment> {
        // 在 TTS 开始前，把所有对白位置和说话人找出来
        val dialoguePositions = DialogueMatcher.findDialoguePositions(text, dialogues)
        android.util.Log.d(TAG, "generateDialogueTTS: found ${dialoguePositions.size} dialogue positions")
        android.util.Log.d(TAG, "generateDialogueTTS: available characters=${characters.map { "${it.charCode}:${it.voiceCode}" }}")

        // 为每个对白位置创建 DialogueInfo
        val dialogueInfos = dialoguePositions.mapNotNull { position ->
            // 跳过旁白
            if (position.speaker == "N") {
                android.util.Log.d(TAG, "generateDialogueTTS: skipping narrator")
                return@mapNotNull null
            }

            // 优先从 character.gender 和 character.age 获取，如果为空则从 voiceCode 解析
            val character = characters.find { it.charCode == position.speaker }
            val gender = character?.gender
            val age = character?.age

            val finalGender: String
            val finalAge: Int

            // The character's own fields are used only when both gender and age are present;
            // otherwise both values come from parsing the voice code.
            if (character != null && !gender.isNullOrBlank() && age != null) {
                // 优先使用 character 的字段
                finalGender = gender
                finalAge = age
                android.util.Log.d(TAG, "generateDialogueTTS: using character fields - speaker=${position.speaker}, name=${character.name}, gender=$finalGender, age=$finalAge")
            } else {
                // 降级到从 voiceCode 解析
                val voiceCode = character?.voiceCode
                val (parsedGender, parsedAge) = DialogueMatcher.parseVoiceCodeToGenderAge(voiceCode)
                finalGender = parsedGender
                finalAge = parsedAge
                android.util.Log.d(TAG, "generateDialogueTTS: parsed from voiceCode - speaker=${position.speaker}, name=${character?.name}, voiceCode=$voiceCode, gender=$finalGender, age=$finalAge")
            }

            android.util.Log.d(TAG, "generateDialogueTTS: final - speaker=${position.speaker}, gender=$finalGender, age=$finalAge, text=${text.substring(position.start, minOf(position.end, position.start + 30))}...")

            // Offsets are applied to the paragraph text with the end exclusive, so start 10 and
            // end 25 give 15 characters.
            DialogueInfo(
                text = text.substring(position.start, position.end),
                speaker = position.speaker,
                gender = finalGender,
                age = finalAge,
                start = position.start,
                end = position.end
            )
        }

        if (dialogueInfos.isEmpty()) {
            android.util.Log.w(TAG, "generateDialogueTTS: no valid dialogue info, falling back to standard TTS")
            return emptyList()
        }

        try {
            // 为段落重置表情跟踪状态
            emojiMatcher.resetForParagraph(index)

            val segments = mutableListOf<AudioSegment>()
            var sessionId: String? = null
            var segmentNumber = 1

            // segmentNumber is updated from the first response, so the bound is re-checked on every pass
            var sessionIndex = 0
            while (sessionIndex < segmentNumber) {
                val request = com.qualavan.castreader.data.model.DialogueTTSRequest(
                    input = text,
                    dialogues = dialogueInfos,
                    voice = "af_heart",
                    language = currentLanguage,
                    speed = 1.0,
                    sessionId = sessionId,
                    sessionIndex = if (sessionIndex > 0) sessionIndex else null
                )

                android.util.Log.d(TAG, "generateDialogueTTS: REQUEST (segment ${sessionIndex}) =====")
                android.util.Log.d(TAG, "  input length: ${text.length}")
                android.util.Log.d(TAG, "  sessionId: $sessionId")
                android.util.Log.d(TAG, "  sessionIndex: $sessionIndex")
                android.util.Log.d(TAG, "  dialogues count: ${dialogueInfos.size}")
                dialogueInfos.forEach { d ->
                    android.util.Log.d(TAG, "    - speaker=${d.speaker}, gender=${d.gender}, age=${d.age}, start=${d.start}, end=${d.end}, text=${d.text.take(30)}...")
                }
                android.util.Log.d(TAG, "generateDialogueTTS: END REQUEST =====")
                val response = dialogueTTSApi.generateDialogueTTS(request)

                android.util.Log.d(TAG, "generateDialogueTTS: received response, sessionId=${response.sessionId}, segmentNumber=${response.segmentNumber}, timestamps=${response.timestamps?.size ?: 0}")

                // Only the first response sets the session id and the count; these fields in later
                // responses are ignored.
                if (sessionIndex == 0) {
                    sessionId = response.sessionId
                    segmentNumber = response.segmentNumber
                    android.util.Log.d(TAG, "generateDialogueTTS: totalSegments=$segmentNumber")
                }

                val audioBytes = Base64.decode(response.audio, Base64.DEFAULT)
                // Duration is the end time of the last timestamp; when there are no timestamps it
                // falls back to the reported duration, and then to 0.
                val durationFromTimestamps = response.timestamps?.lastOrNull()?.endTime
                    ?: (response.duration ?: 0.0)

                val processedText = response.processedText ?: text
                // An emoji is looked up only when the response names a speaker.
                val emoji = if (response.speaker != null) {
                    emojiMatcher.getEmojiForDialogue(index, response.speaker, processedText, protocol?.dialogues)
                } else null

                android.util.Log.d(TAG, "generateDialogueTTS: segment ${sessionIndex}, speaker=${response.speaker}, emoji=$emoji")

                // 使用服务端返回的时间戳，不进行本地处理
                segments.add(
                    AudioSegment(
                        id = java.util.UUID.randomUUID().toString(),
                        paragraphIndex = index,
                        segmentIndex = sessionIndex,
                        audioData = audioBytes,
                        timestamps = response.timestamps ?: emptyList(),
                        duration = durationFromTimestamps,
                        text = processedText,
                        speaker = response.speaker,
                        emoji = emoji
                    )
                )

                android.util.Log.d(TAG, "generateDialogueTTS: segment ${sessionIndex} completed, duration=${durationFromTimestamps}, speaker=${response.speaker}, emoji=${emoji}")
                sessionIndex++
            }

            android.util.Log.d(TAG, "generateDialogueTTS: all ${segments.size} segments completed")
            return segments
        } catch (e: Exception) {
            android.util.Log.e(TAG, "generateDialogueTTS: failed", e)
            // Rethrown so the caller records ERROR, or so that cancellation keeps propagating.
            throw e
        }
    }

    /**
     * Works out whether a finished segment ends its paragraph and, if it does, loads the next
     * paragraph. With a READY entry of 3 segments, only segmentIndex 2 advances. STREAMING never
     * advances. A missing entry, for example one removed by setCharacters, or an ERROR entry falls
     * back to whether the player queue is empty.
     */
    private fun handleSegmentComplete(segment: AudioSegment) {
        // Check if paragraph is fully generated
        val ttsState = paragraphTTSStates[segment.paragraphIndex]
        // Once the paragraph is READY, segment indexes run 0..size-1, so the last one can be
        // identified by index. While it is still STREAMING, more segments will arrive (the next
        // enqueue restarts the player), so none is the last yet, even with an empty queue.
        val isLastSegment = if (ttsState != null && ttsState.status == TTSStatus.READY) {
            // If paragraph is fully generated, check if this is the last segment
            segment.segmentIndex == ttsState.segments.size - 1
        } else if (ttsState?.status == TTSStatus.STREAMING) {
            false
        } else {
            // Otherwise, use the queue empty check
            audioPlayerManager.isQueueEmpty()
        }

        android.util.Log.d(TAG, "handleSegmentComplete: isLastSegment=$isLastSegment, paragraphIndex=${segment.paragraphIndex}")

        if (isLastSegment) {
            val nextIndex = segment.paragraphIndex + 1
            android.util.Log.d(TAG, "handleSegmentComplete: nextIndex=$nextIndex, totalParagraphs=${paragraphs.size}")
            // Playback stops after the last paragraph, because no index past the end is loaded.
            if (nextIndex < paragraphs.size) {
                loadAndPlayParagraph(nextIndex)
            }
        }
    }

    /**
     * Cancels the current paragraph's job and resets content, cache, protocol and characters;
     * afterwards setParagraphs reloads any id, because currentContentId is null and the list is
     * empty.
     */
    fun clear() {
        android.util.Log.d(TAG, "clear: clearing all state")
        currentTTSJob?.cancel()

        paragraphs = emptyList()
        paragraphTTSStates.clear()
        currentContentId = null
        protocol = null
        characters = emptyList()

        _state.value = PlaybackControllerState()
    }
}
