/*
 * Keeps UI-side playback state for a reader screen, while the actual audio plays in
 * AudioPlaybackService, which is reached through its static instance. initialize() starts the
 * service and polls until that instance appears. It then registers callbacks that feed segment
 * completions, play/pause changes and item transitions into a PlaybackState flow and into the
 * shared GlobalPlayerState. While the service reports playing, a 50 ms loop on the main dispatcher
 * reads the player position, finds the word whose timestamp span holds it and reports it through
 * onWordUpdate. Control calls such as play, seek and speed go straight to the service's player and
 * do nothing while no instance exists.
 */
package com.qualavan.castreader.player.manager

import android.content.Context
import android.content.Intent
import android.util.Log

import com.qualavan.castreader.data.model.AudioSegment
import com.qualavan.castreader.player.service.AudioPlaybackService

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

private const val TAG = "AudioPlayerManager"

/**
 * 音频播放管理器（UI侧）
 * 管理 UI 状态和回调，委托实际播放给 AudioPlaybackService
 *
 * 设计模式：
 * 1. Queue-based: 队列管理由 Service 负责
 * 2. Service-driven: 播放完成回调由 Service 触发
 * 3. Separation: UI 逻辑与播放逻辑分离
 */
@Singleton
class AudioPlayerManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val globalPlayerState: GlobalPlayerState
) {
    /**
     * Every update replaces this value with a modified copy, so collectors of playbackState see
     * each change as a new value.
     */
    private val _playbackState = MutableStateFlow(PlaybackState())
    val playbackState: StateFlow<PlaybackState> = _playbackState.asStateFlow()

    // UI 回调
    var onSegmentComplete: ((AudioSegment) -> Unit)? = null
    /**
     * Called from the tracking loop, and a word index of -1 stands for the whole segment when the
     * segment has no word timestamps.
     */
    var onWordUpdate: ((Int, Int, Int) -> Unit)? = null // paragraphIndex, wordIndex, segmentIndex

    // 状态追踪
    private var currentSegment: AudioSegment? = null
    /**
     * Holds the 50 ms tracking loop, and startPositionTracking cancels the old loop before storing
     * a new one, so this field never holds more than one running loop.
     */
    private var positionUpdateJob: Job? = null
    /**
     * Set as soon as the start intent is sent, before the service instance exists, so a second
     * initialize() returns early even if the wait below times out.
     */
    private var serviceStarted = false

    /**
     * The service wait and the tracking loop run on the main thread, and SupervisorJob keeps a
     * failure in one child from cancelling the other or the scope.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * 初始化：启动 Service 并设置回调
     */
    fun initialize() {
        if (serviceStarted) return

        Log.d(TAG, "initialize: starting AudioPlaybackService")

        // 启动 Service
        val intent = Intent(context, AudioPlaybackService::class.java)
        // From API 26 a service started this way must call startForeground soon after, while older
        // versions use a plain start.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
        serviceStarted = true

        // 等待 Service 实例可用
        scope.launch {
            // Polls every 100 ms up to 50 times, so callbacks are wired within about 5 seconds or
            // not at all, and an enqueue() made before the instance exists is dropped with an
            // error log.
            var retries = 0
            while (AudioPlaybackService.instance == null && retries < 50) {
                delay(100)
                retries++
            }

            AudioPlaybackService.instance?.let { service ->
                Log.d(TAG, "initialize: service ready, setting up callbacks")

                // 设置 Service 回调
                service.setOnSegmentComplete { segment ->
                    Log.d(
                        TAG,
                        "onSegmentComplete from service: paragraphIndex=${segment.paragraphIndex}, segmentIndex=${segment.segmentIndex}"
                    )
                    // Cleared so that the next enqueue() adopts its segment as current until a
                    // media item transition reports one.
                    currentSegment = null
                    onSegmentComplete?.invoke(segment)
                }

                service.setOnPlaybackStateChanged { isPlaying, position, duration ->
                    _playbackState.value = _playbackState.value.copy(
                        isPlaying = isPlaying,
                        position = position,
                        duration = duration
                    )

                    // Example: position 1500 ms of duration 6000 ms gives progress 0.25, while a
                    // zero or negative duration gives 0 instead of dividing by it.
                    val progress = if (duration > 0) position.toFloat() / duration.toFloat() else 0f
                    globalPlayerState.updatePlaybackState(
                        isPlaying = isPlaying,
                        progress = progress
                    )

                    // Polling runs only while playing, so pausing freezes the last reported word
                    // and stops the periodic work.
                    if (isPlaying) {
                        startPositionTracking()
                    } else {
                        stopPositionTracking()
                    }
                }

                service.setOnMediaItemTransition { segment ->
                    if (segment != null) {
                        Log.d(TAG, "onMediaItemTransition from service: segment ${segment.segmentIndex}")
                        currentSegment = segment
                        // Resetting this lets the no-timestamp branch report the new segment even
                        // when its segment index equals the last one recorded.
                        lastLoggedWordIndex = -1
                        _playbackState.value = _playbackState.value.copy(currentSegment = segment)
                    }
                }
            } ?: run {
                Log.e(TAG, "initialize: service not available after waiting")
            }
        }
    }

    /**
     * 入队音频段（委托给 Service）
     */
    fun enqueue(segment: AudioSegment) {
        Log.d(TAG, "enqueue: segmentIndex=${segment.segmentIndex}")

        // Only a segment queued while nothing is current becomes currentSegment here, and later
        // segments become current through the service's transition callback.
        AudioPlaybackService.instance?.let { service ->
            service.enqueueSegment(segment)
            if (currentSegment == null) {
                currentSegment = segment
                _playbackState.value = _playbackState.value.copy(currentSegment = segment)
            }
        } ?: run {
            Log.e(TAG, "enqueue: service not available")
        }
    }

    /**
     * 清空队列（委托给 Service）
     */
    fun clearQueue() {
        Log.d(TAG, "clearQueue")
        currentSegment = null
        lastLoggedWordIndex = -1

        AudioPlaybackService.instance?.clearQueue()

        // A fresh PlaybackState resets every field but speed, which the player keeps.
        _playbackState.value = PlaybackState(speed = _playbackState.value.speed)
    }

    /**
     * 检查队列是否为空
     */
    fun isQueueEmpty(): Boolean {
        // With no service instance the queue counts as empty.
        return AudioPlaybackService.instance?.isQueueEmpty() ?: true
    }

    /**
     * 获取当前播放的段落索引
     */
    fun getCurrentSegmentInfo(): Pair<Int, Int>? {
        return currentSegment?.let {
            Pair(it.paragraphIndex, it.segmentIndex)
        }
    }

    /**
     * 获取当前播放的段落，本地没有时从 Service 获取
     */
    fun getCurrentSegment(): AudioSegment? {
        // The local value comes from the latest transition or first enqueue, and the service's own
        // view is used after completion or clearQueue has set it to null.
        return currentSegment ?: AudioPlaybackService.instance?.getCurrentSegment()
    }

    /**
     * 播放
     */
    fun play() {
        AudioPlaybackService.instance?.player?.play()
    }

    /**
     * 暂停
     */
    fun pause() {
        AudioPlaybackService.instance?.player?.pause()
    }

    /**
     * 切换播放/暂停
     */
    fun togglePlayPause() {
        // Reads isPlaying at call time to choose between pause and play.
        AudioPlaybackService.instance?.player?.let { p ->
            if (p.isPlaying) p.pause() else p.play()
        }
    }

    /**
     * 跳转到指定位置
     */
    fun seekTo(positionMs: Long) {
        AudioPlaybackService.instance?.player?.seekTo(positionMs)
    }

    /**
     * 按偏移量改变播放位置
     */
    fun seekBy(deltaMs: Long) {
        val p = AudioPlaybackService.instance?.player ?: return
        val cur = p.currentPosition
        val total = p.duration
        // Example: at 2000 ms, a delta of -5000 clamps to 0, and with total 60000 at 58000, +5000
        // clamps to 60000, while a negative total skips the upper bound.
        val target = if (total >= 0) (cur + deltaMs).coerceIn(0, total) else (cur + deltaMs).coerceAtLeast(0)
        p.seekTo(target)
    }

    /**
     * 设置播放速度
     */
    fun setPlaybackSpeed(speed: Float) {
        AudioPlaybackService.instance?.player?.setPlaybackSpeed(speed)
        // Speed is stored even when no player exists, and clearQueue carries it into the fresh
        // state.
        _playbackState.value = _playbackState.value.copy(speed = speed)
    }

    /**
     * 开始位置追踪
     */
    private fun startPositionTracking() {
        // Cancelling first means repeated playing=true callbacks replace the loop instead of
        // stacking loops.
        positionUpdateJob?.cancel()
        positionUpdateJob = scope.launch {
            while (isActive) {
                updateWordHighlight()
                // 更新播放位置，保持与 ExoPlayer 同步
                updatePlaybackPosition()
                // 50ms 更新一次
                delay(50)
            }
        }
    }

    /**
     * 更新播放位置和时长
     */
    private fun updatePlaybackPosition() {
        AudioPlaybackService.instance?.player?.let { p ->
            val pos = p.currentPosition
            // A negative duration becomes 0, so the progress below falls back to 0 instead of
            // going negative.
            val duration = p.duration.coerceAtLeast(0L)

            // 更新内部状态
            _playbackState.value = _playbackState.value.copy(
                position = pos,
                duration = duration
            )

            // 同步全局状态
            val progress = if (duration > 0) pos.toFloat() / duration.toFloat() else 0f
            globalPlayerState.updatePlaybackState(
                isPlaying = p.isPlaying,
                progress = progress
            )
        }
    }

    /**
     * 停止位置追踪
     */
    private fun stopPositionTracking() {
        positionUpdateJob?.cancel()
    }

    /**
     * In the no-timestamp branch this holds a segment index, so the whole-segment highlight is
     * sent once per segment, and in the timestamp branch it holds the last word index.
     */
    private var lastLoggedWordIndex = -1

    /**
     * 更新词级高亮
     */
    private fun updateWordHighlight() {
        val segment = currentSegment ?: return
        val p = AudioPlaybackService.instance?.player ?: return
        val ms = p.currentPosition
        // Word timestamps are compared in seconds, so the player's milliseconds are converted
        // first.
        val timeSec = ms / 1000.0

        if (segment.timestamps.isEmpty()) {
            // 无词级时间戳，仅处理段落级高亮
            if (lastLoggedWordIndex != segment.segmentIndex) {
                lastLoggedWordIndex = segment.segmentIndex
                onWordUpdate?.invoke(
                    segment.paragraphIndex,
                    -1, // wordIndex = -1 表示整段
                    segment.segmentIndex
                )
            }
            return
        }

        // 有词级时间戳，根据时间戳找到当前词
        // 使用更宽松的匹配策略,当时间未落在任何时间戳区间时,选择最接近的前一个词
        var wordIndex = -1

        // 首先尝试精确匹配 (time在[startTime, endTime)区间内)
        for (idx in segment.timestamps.indices) {
            val t = segment.timestamps[idx]
            if (timeSec >= t.startTime && timeSec < t.endTime) {
                wordIndex = idx
                break
            }
            // 如果当前时间早于该词的开始时间,使用前一个词
            if (timeSec < t.startTime) {
                // Example: with words at [0.0,0.4) and [0.5,0.9), a time of 0.45 s stops at index
                // 1 and keeps word 0 lit, and any time before the first word also gives 0.
                wordIndex = maxOf(0, idx - 1)
                break
            }
        }

        // 如果时间超过了所有词,高亮最后一个词
        if (wordIndex < 0) {
            // Reached when the time is at or past every word's end, for example 1.2 s with a last
            // end of 0.9 s, so the last word stays lit.
            wordIndex = segment.timestamps.size - 1
        }

        // 记录最近的词索引
        if (wordIndex != lastLoggedWordIndex && wordIndex >= 0) {
            lastLoggedWordIndex = wordIndex
        }

        // Unlike the whole-segment case, this call fires on every tick with the current word even
        // when it has not changed.
        if (wordIndex >= 0) {
            onWordUpdate?.invoke(
                segment.paragraphIndex,
                wordIndex,
                segment.segmentIndex
            )
        }
    }

    /**
     * 释放资源（不释放 Service）
     */
    fun release() {
        positionUpdateJob?.cancel()
        // Cancelling the scope ends the tracking loop and any pending service wait, and a
        // cancelled scope launches nothing more, so initialize() and tracking do no work
        // afterwards, and the service is not stopped here.
        scope.cancel()
    }
}
