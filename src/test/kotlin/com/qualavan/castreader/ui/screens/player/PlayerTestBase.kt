package com.qualavan.castreader.ui.screens.player

import android.content.Intent
import android.media.AudioTrack
import android.os.Looper
import android.os.SystemClock
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import com.qualavan.castreader.MainActivity
import com.qualavan.castreader.data.model.BookDetail
import com.qualavan.castreader.data.model.TextInputData
import com.qualavan.castreader.player.manager.GlobalPlayerState
import com.qualavan.castreader.player.service.AudioPlaybackService
import java.time.Duration
import org.junit.After
import org.junit.Rule
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack
import stubs.StubServer

/**
 * Robolectric's AudioTrack counts every written frame as played at once; this one plays them at the
 * track's sample rate on Robolectric's clock, so words pass one after another.
 */
@Implements(AudioTrack::class)
class ClockedAudioTrack : ShadowAudioTrack() {
    @RealObject
    private lateinit var track: AudioTrack
    private var playedUs = 0L
    private var lastMs = -1L

    @Implementation
    override fun getPlaybackHeadPosition(): Int {
        if (instant) return super.getPlaybackHeadPosition()
        val now = SystemClock.uptimeMillis()
        if (lastMs >= 0 && track.playState == AudioTrack.PLAYSTATE_PLAYING) playedUs += (now - lastMs) * 1000
        lastMs = now
        val frames = minOf(super.getPlaybackHeadPosition().toLong(), playedUs * track.sampleRate / 1_000_000)
        playedUs = frames * 1_000_000 / track.sampleRate
        return frames.toInt()
    }

    companion object {
        /** Plays as Robolectric does: everything written counts as played at once. */
        var instant = false
    }
}

/** MainActivity against the stand-in, with the playback service and a clock to run them by. */
@Config(shadows = [ClockedAudioTrack::class])
abstract class PlayerTestBase {
    protected val server = StubServer.start()

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private var service: ServiceController<AudioPlaybackService>? = null

    @After
    fun stop() {
        service?.destroy()
        server.stop()
        System.clearProperty(StubServer.PROPERTY)
        ClockedAudioTrack.instant = false
    }

    protected val fox by lazy { book("clockwork-fox", "The Clockwork Fox") }

    protected val viewModel get() = ViewModelProvider(rule.activity)[PlayerViewModel::class.java]

    /** Runs the app (main looper, compose, the player's thread) until [done], in at most [timeoutMs] of real time. */
    protected fun runUntil(timeoutMs: Long = 30_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out; state ${viewModel.uiState.value}" }
            rule.waitForIdle()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            AudioPlaybackService.instance?.player?.let { shadowOf(it.playbackLooper).idle() }
            Thread.sleep(1)
        }
    }

    protected val state get() = viewModel.uiState.value

    /** The paragraph whose audio the player is playing, or null while it plays nothing. */
    protected fun playingParagraph(): Int? = AudioPlaybackService.instance?.takeIf { it.player?.isPlaying == true }
        ?.getCurrentSegment()?.paragraphIndex

    protected fun book(uid: String, title: String) =
        BookDetail(uid = uid, name = title, cover = "${server.url}images/cover/$uid.png", content = "${server.url}books/$uid.html")

    protected fun miniPlayer() =
        rule.onNode(SemanticsMatcher("opens the player") { it.config.getOrNull(SemanticsActions.OnClick)?.label == "Open player" })

    /** Starts playback as the detail page's Play does, then brings up the player from the mini player. */
    protected fun open(detail: BookDetail) = open { startPlayback(detail) }

    protected fun open(input: TextInputData) = open { startPlayback(input) }

    protected fun open(start: GlobalPlayerState.() -> Unit) {
        // AudioPlayerManager starts the service when the player opens, and Robolectric only records
        // that; the service is created here already, so that it is there when the manager looks.
        if (service == null) {
            val intent = Intent(rule.activity, AudioPlaybackService::class.java)
            service = Robolectric.buildService(AudioPlaybackService::class.java, intent).create().startCommand(0, 1)
        }
        rule.runOnUiThread { rule.activity.globalPlayerState.start() }
        miniPlayer().performClick()
    }

    protected fun playsParagraph(index: Int) = runUntil { state.currentParagraphIndex == index && playingParagraph() == index }
}
