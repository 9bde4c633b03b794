/*
 * Foreground service that plays in-memory audio segments in order through one ExoPlayer and
 * reports progress through callbacks. Callers reach it through the static instance, set the
 * callbacks, then call enqueueSegment and clearQueue. Each segment's bytes become a progressive
 * media source, and the segments list stays aligned with the player's media items, so a media item
 * index maps to its segment. The player listener turns item changes and the end of playback into
 * completion and transition callbacks.
 */
package com.qualavan.castreader.player.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.ByteArrayDataSource
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import com.qualavan.castreader.data.model.AudioSegment

/**
 * 前台播放服务：一个 ExoPlayer 依次播放入队的内存音频段
 */
@OptIn(UnstableApi::class)
class AudioPlaybackService : Service() {

    var player: ExoPlayer? = null
        private set

    /** The queued segments, in the order of the player's media items. */
    private val segments = mutableListOf<AudioSegment>()
    private var onSegmentComplete: ((AudioSegment) -> Unit)? = null
    private var onPlaybackStateChanged: ((Boolean, Long, Long) -> Unit)? = null
    private var onMediaItemTransition: ((AudioSegment?) -> Unit)? = null

    fun setOnSegmentComplete(callback: (AudioSegment) -> Unit) { onSegmentComplete = callback }
    fun setOnPlaybackStateChanged(callback: (Boolean, Long, Long) -> Unit) { onPlaybackStateChanged = callback }
    fun setOnMediaItemTransition(callback: (AudioSegment?) -> Unit) { onMediaItemTransition = callback }

    override fun onCreate() {
        super.onCreate()
        val exoPlayer = ExoPlayer.Builder(this).build()
        exoPlayer.addListener(object : Player.Listener {
            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_AUTO) {
                    // An automatic advance means the previous item finished: moving to index 2
                    // reports segments[1] as complete. At index 0, getOrNull(-1) gives null and
                    // nothing is reported.
                    segments.getOrNull(exoPlayer.currentMediaItemIndex - 1)?.let { onSegmentComplete?.invoke(it) }
                }
                onMediaItemTransition?.invoke(getCurrentSegment())
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    // The last item ended without a transition, so its completion is reported
                    // here.
                    getCurrentSegment()?.let { onSegmentComplete?.invoke(it) }
                    // A segment added while the player was reaching its end is played from here
                    if (exoPlayer.hasNextMediaItem()) exoPlayer.seekToNextMediaItem()
                }
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                // Duration is negative until it is known, so it is clamped to 0.
                onPlaybackStateChanged?.invoke(isPlaying, exoPlayer.currentPosition, exoPlayer.duration.coerceAtLeast(0L))
            }
        })
        player = exoPlayer
        // Set only after the player exists, so a non-null instance has a player until onDestroy.
        instance = this
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = getSystemService(NotificationManager::class.java)!!
        // Creating a channel that already exists has no effect, so repeating this on each start is
        // harmless.
        manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Playback", NotificationManager.IMPORTANCE_LOW))
        val notification = Notification.Builder(this, CHANNEL_ID)
            .setContentTitle(applicationInfo.loadLabel(packageManager))
            .setSmallIcon(android.R.drawable.ic_media_play)
            .build()
        startForeground(NOTIFICATION_ID, notification)
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY
    }

    /**
     * 入队一个音频段；播放器空闲或已播完时从该段开始播放
     */
    fun enqueueSegment(segment: AudioSegment) {
        // A segment enqueued before onCreate or after onDestroy is dropped.
        val exoPlayer = player ?: return
        val source = ProgressiveMediaSource.Factory(DataSource.Factory { ByteArrayDataSource(segment.audioData) })
            .createMediaSource(MediaItem.Builder().setMediaId(segment.id).setUri(Uri.parse("memory://segment/${segment.id}")).build())
        segments.add(segment)
        exoPlayer.addMediaSource(source)
        when (exoPlayer.playbackState) {
            // Idle after the first enqueue or after clearQueue, so the player must be prepared.
            // After playback has ended, it seeks to the new item: with 3 segments, index 2. In any
            // other state the player is already working through the list, and the new item simply
            // follows.
            Player.STATE_IDLE -> exoPlayer.prepare()
            Player.STATE_ENDED -> exoPlayer.seekTo(segments.size - 1, 0L)
            else -> return
        }
        exoPlayer.play()
    }

    fun clearQueue() {
        // The list is emptied together with the player's items, so indices stay aligned for the
        // next enqueue.
        segments.clear()
        player?.stop()
        player?.clearMediaItems()
    }

    /** True when no segment follows the one being played. */
    fun isQueueEmpty(): Boolean = player?.hasNextMediaItem() != true

    fun getCurrentSegment(): AudioSegment? = player?.let { segments.getOrNull(it.currentMediaItemIndex) }

    override fun onDestroy() {
        player?.release()
        player = null
        instance = null
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        private const val CHANNEL_ID = "playback"
        private const val NOTIFICATION_ID = 1

        @Volatile
        var instance: AudioPlaybackService? = null
            private set
    }
}
