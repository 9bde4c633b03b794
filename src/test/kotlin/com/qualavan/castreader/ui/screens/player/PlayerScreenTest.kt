/*
 * Drives the player screen end to end under Robolectric. Each test starts a book or pasted text
 * through the base class's open, which creates the playback service, starts playback and taps the
 * mini player. It then calls runUntil, which steps the main looper, Compose and the player's
 * looper until the view model's state or the service's current segment reaches the expected point.
 * Assertions combine UI nodes, found by text or content description, with the view model's
 * per-paragraph speech state and the media3 player's parameters. Several tests hold back the
 * StubServer's speech replies with a semaphore, so a fetch is still pending while the test
 * navigates.
 */
package com.qualavan.castreader.ui.screens.player

import android.os.Looper
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.media3.common.Player
import com.qualavan.castreader.data.model.TextInputData
import com.qualavan.castreader.player.service.AudioPlaybackService
import java.net.ServerSocket
import java.time.Duration
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioTrack
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class PlayerScreenTest : PlayerTestBase() {
    @Test
    fun playSpeaksFirstParagraphMarksWordsInOrderAndMovesOn() {
        open(fox)
        val marked = mutableListOf<Int>()
        // runUntil checks the condition before each step, so this lambda also acts as a sampler.
        // On every pass it records the marked word while paragraph 0 is current, skipping negative
        // indices and repeats of the last entry. It stops once paragraph 1's audio plays.
        runUntil {
            if (state.currentParagraphIndex == 0 && state.currentGlobalWordIndex >= 0 && marked.lastOrNull() != state.currentGlobalWordIndex) {
                marked += state.currentGlobalWordIndex
            }
            playingParagraph() == 1
        }
        assertEquals(listOf("The", "Clockwork", "Fox"), viewModel.getAllWordsForParagraph(0))
        // The three words The, Clockwork and Fox must show up as 0, 1, 2 in that order. A skipped
        // word would leave a gap, and a word marked again later would break the order.
        assertEquals(listOf(0, 1, 2), marked)
        rule.onNodeWithText("In the back of the tinker's cart", substring = true).assertExists()
    }

    @Test
    fun nextPreviousTapAndSpeedMovePlayback() {
        open(fox)
        playsParagraph(0)
        rule.onNodeWithContentDescription("Next paragraph").performClick()
        playsParagraph(1)
        // A single tap on the speed button moves it from 1.0x to 1.25x, as the assertions at the
        // end show.
        rule.onNodeWithText("1.0x").performClick()
        rule.onNodeWithContentDescription("Previous paragraph").performClick()
        playsParagraph(0)
        // Tapping a paragraph's text starts playback at that paragraph, here index 4.
        rule.onNodeWithText("I did not know foxes could talk", substring = true).performClick()
        playsParagraph(4)
        // The speed chosen stays with the player and on the button across paragraphs.
        rule.onNodeWithText("1.25x").assertExists()
        // Checks the service's player itself, not just the label, so the speed must still be
        // applied after three paragraph changes.
        assertEquals(1.25f, AudioPlaybackService.instance!!.player!!.playbackParameters.speed)
    }


    @Test
    fun tableOfContentsJumpsToHeadingAndJumpToCurrentLineResumesAutoScroll() {
        open(fox)
        playsParagraph(0)
        // Swiping the scrollable list by hand turns auto scroll off and brings up the Jump to
        // current line button.
        rule.onNode(hasScrollAction()).performTouchInput { swipeUp() }
        rule.onNodeWithContentDescription("Jump to current line").performClick()
        runUntil { state.autoScrollEnabled }
        rule.onNodeWithContentDescription("Jump to current line").assertDoesNotExist()

        rule.onNodeWithContentDescription("Table of contents").performClick()
        // The heading text also appears in the reading list. Requiring an ancestor that contains
        // "Contents" picks the entry inside the table of contents sheet.
        rule.onNode(hasText("The Road") and hasAnyAncestor(hasAnyDescendant(hasText("Contents")))).performClick()
        playsParagraph(6)
        rule.onNodeWithText("Contents").assertDoesNotExist()
    }

    @Test
    fun reopeningResumesAndABookOpenedAgainStartsAtItsSavedParagraph() {
        open(fox)
        playsParagraph(0)
        rule.onNodeWithText("I did not know foxes could talk", substring = true).performClick()
        playsParagraph(4)
        // Waits until a few words of paragraph 4 have been marked, so the word index captured next
        // is past the paragraph's start.
        runUntil { state.currentGlobalWordIndex >= 2 }
        val word = state.currentGlobalWordIndex
        // Back to the player while it plays: it goes on where it is.
        rule.onNodeWithContentDescription("Back").performClick()
        miniPlayer().performClick()
        // Waits for the reloaded paragraphs and for loading to finish before reading the word
        // index, so a half-built state is not compared.
        runUntil { state.paragraphs.isNotEmpty() && !state.isLoading && playingParagraph() == 4 }
        // A word index at or past the captured one shows that reopening the player did not restart
        // the paragraph.
        assertTrue(state.currentGlobalWordIndex >= word)

        rule.onNodeWithContentDescription("Back").performClick()
        open(book("missing-teacup", "The Missing Teacup"))
        // The content id is "book_" followed by the book's uid, which shows the second book really
        // replaced the first.
        runUntil { state.contentId == "book_missing-teacup" && playingParagraph() == 0 }
        rule.onNodeWithContentDescription("Back").performClick()
        open(fox)
        playsParagraph(4)
        // It started there: the paragraphs before it were not spoken again.
        assertEquals(List(4) { null }, (0..3).map { viewModel.getTTSState(it) })
    }

    @Test
    fun aParagraphPlayedFromSpeechFetchedAheadFetchesTheNextOneAhead() {
        open(fox)
        playsParagraph(1)
        // Paragraph 1's speech was fetched ahead while paragraph 0 played. Now paragraph 2 must be
        // requested while paragraph 1 is still the one playing.
        runUntil { viewModel.getTTSState(2) != null }
        assertEquals(1, playingParagraph())
    }

    @Test
    fun aBookWhoseTextTheServerRefusesShowsTheErrorInsteadOfTheReply() {
        // The StubServer answers this file name with HTTP 503. The error text must reach the
        // screen, and the reply body must not be parsed into paragraphs.
        server.failing += "clockwork-fox.html"
        open(fox)
        runUntil { state.error != null }
        rule.onNodeWithText("HTTP 503", substring = true).assertExists()
        assertTrue(state.paragraphs.isEmpty())
    }

    @Test
    fun speechAskedForTheBookJustLeftIsNotPlayedAsTheNextBooks() {
        // The teacup's first paragraph is spoken; the speech fetched ahead for its next one is held back.
        val held = Semaphore(1).also { server.speechGate = it }
        open(book("missing-teacup", "The Missing Teacup"))
        // The single permit lets the first speech reply through. hasQueuedThreads turns true once
        // a later speech request is waiting on the gate.
        runUntil { playingParagraph() == 0 && held.hasQueuedThreads() }
        rule.onNodeWithContentDescription("Back").performClick()
        open(fox)
        runUntil { state.contentId == "book_clockwork-fox" && state.paragraphs.isNotEmpty() }
        // 100 permits free the held request for the teacup and every later one. The fox must
        // already be loaded, so a late teacup reply would arrive while the fox is current.
        held.release(100)
        playsParagraph(1)
        // Paragraph 1 must carry the fox's own words, not words from the teacup reply released a
        // moment earlier.
        assertEquals(listOf("The", "Key"), viewModel.getAllWordsForParagraph(1))
    }

    @Test
    fun miniPlayerPausesAndResumesAlsoAfterTheActivityIsRecreated() {
        open(fox)
        playsParagraph(0)
        rule.activityRule.scenario.recreate()
        // Words are still marked after the activity is recreated.
        runUntil { state.currentParagraphIndex >= 1 && state.currentGlobalWordIndex >= 1 }
        rule.onNodeWithContentDescription("Back").performClick()

        rule.onNodeWithContentDescription("Pause").performClick()
        // Pause takes effect asynchronously, so the test waits for the player to report that it is
        // not playing before capturing the position.
        runUntil { AudioPlaybackService.instance!!.player!!.isPlaying.not() }
        val paused = state.currentParagraphIndex to state.currentGlobalWordIndex
        // Advances the main looper's clock by a second. An unchanged paragraph and word afterwards
        // show that nothing moved while paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(paused, state.currentParagraphIndex to state.currentGlobalWordIndex)

        // The mini player shows Play once the paused state has reached it (a spinner while speech loads).
        runUntil { rule.onAllNodesWithContentDescription("Play").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Play").performClick()
        runUntil { (state.currentParagraphIndex to state.currentGlobalWordIndex) != paused }
    }

    /**
     * Wraps pasted text with an empty title, so it can be opened like a book.
     */
    private fun text(content: String) = TextInputData(title = "", content = content)

    @Test
    fun nextWhileTheParagraphsSpeechIsStillArrivingMovesOnWithoutAnError() {
        // The first speech reply comes; the next ones wait until the test lets them go.
        val held = Semaphore(1).also { server.speechGate = it }
        // Twenty words make one long first paragraph whose speech comes in several chunks. Only
        // the first chunk passes the gate before Next is tapped.
        val words = (1..20).joinToString(" ") { "word$it" }
        open(text("$words\n\nThe end."))
        runUntil { playingParagraph() == 0 && held.hasQueuedThreads() }
        rule.onNodeWithContentDescription("Next paragraph").performClick()
        runUntil { state.currentParagraphIndex == 1 }
        held.release(100)
        playsParagraph(1)
        // The reply for the paragraph that was left arrives after the move. It must not raise an
        // error, nor the error banner whose Dismiss button is checked next.
        assertNull(state.error)
        rule.onNodeWithText(words).assertExists()
        rule.onNodeWithText("Dismiss").assertDoesNotExist()
    }

    @Test
    fun speechChunksAreAskedForUntilNoneIsLeftAndCodeIsSkipped() {
        // The audio plays at once, so playback overtakes the chunks still being asked for.
        ClockedAudioTrack.instant = true
        val pcmBytes = AtomicInteger()
        val listener = ShadowAudioTrack.OnAudioDataWrittenListener { _, data, _ -> pcmBytes.addAndGet(data.size) }
        // The listener sums the bytes written to every shadow AudioTrack. It is removed again
        // before the assertions, so later tests do not add to it.
        ShadowAudioTrack.addAudioDataListener(listener)
        val words = (1..20).joinToString(" ") { "word$it" }
        open(text("$words\n\n```\nval answer = 42\n```\n\nThe end."))
        // Waits until the player reaches STATE_ENDED on paragraph 2, after the code paragraph in
        // between.
        runUntil { state.currentParagraphIndex == 2 && AudioPlaybackService.instance!!.player!!.playbackState == Player.STATE_ENDED }
        ShadowAudioTrack.removeAudioDataListener(listener)

        val chunks = viewModel.getTTSState(0)!!.segments
        // Twenty words come back as three segments holding 8, 8 and 4 word timestamps, so requests
        // went on until all 20 words were covered.
        assertEquals(listOf(8, 8, 4), chunks.map { it.timestamps.size })
        assertEquals(words.split(" "), viewModel.getAllWordsForParagraph(0))
        // The fenced code paragraph has no speech state, so it was never sent for speech.
        assertNull(viewModel.getTTSState(1))
        // Every chunk of the first paragraph and the last paragraph reached the audio track.
        val spoken = chunks + viewModel.getTTSState(2)!!.segments
        // Each segment's audio size less 44 bytes, summed over all segments of paragraphs 0 and 2,
        // must equal the bytes written to the track. Any segment not played would leave the totals
        // unequal.
        assertEquals(spoken.sumOf { it.audioData.size - 44 }, pcmBytes.get())
    }

    @Test
    fun failedSpeechRequestShowsAnErrorThatCanBeDismissed() {
        // Binding port 0 picks a free port, and use closes the socket at once, so connecting to
        // that port fails. The base class clears the property after the test.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty(StubServer.PROPERTY, "http://127.0.0.1:$closedPort/")
        open(text("Nobody is there to speak this."))
        runUntil { state.error != null }
        rule.onNodeWithText("Failed to connect", substring = true).assertExists()
        rule.onNodeWithText("Dismiss").performClick()
        // After Dismiss, the paragraph text is still on screen, so dismissing clears only the
        // error.
        rule.onNodeWithText("Nobody is there to speak this.").assertExists()
    }
}
