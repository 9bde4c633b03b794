/*
 * Tests the player's character panel on the fox book, built on PlayerTestBase. Most tests open the
 * book, wait for its analysis status, run Analyse from the panel, then check the tabs, speaker
 * badges, avatars, segment-by-segment speech of a dialogue paragraph and retry after a failed
 * analysis. Some tests record every state the view model emits by collecting its flow, so states
 * between polls are checked too. One sets the view model's state directly and calls
 * generateAllAvatars to test batching without analysis.
 */
package com.qualavan.castreader.ui.screens.player

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.lifecycle.viewModelScope
import com.qualavan.castreader.data.model.BookCharacter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Drops each element equal to the one before it, so failed, failed, processing, failed becomes
 * failed, processing, failed; recorded statuses are compared without counting repeated emissions.
 */
private fun <T> List<T>.distinctUntilChanged() = filterIndexed { i, value -> i == 0 || value != this[i - 1] }

@RunWith(RobolectricTestRunner::class)
class CharacterPanelTest : PlayerTestBase() {

    /** Opens the fox book and runs the panel's Analyse: Rusk speaks six lines (A), Pip one (B). */
    private fun openAnalysed() {
        open(fox)
        // The status must be loaded before the panel opens, so the panel shows the
        // not-yet-analysed message.
        runUntil { state.analysisStatus != null }
        rule.onNodeWithContentDescription("Characters").performClick()
        rule.onNodeWithText("Characters have not been analysed yet").assertExists()
        rule.onNodeWithText("Analyse").performClick()
        // Waits for both the completed status and a non-empty character list.
        runUntil { state.analysisStatus == "completed" && state.characters.isNotEmpty() }
    }

    private fun closePanel() {
        // The scrim's own action: a click in its middle would land on the half-open sheet.
        rule.onNodeWithContentDescription("Close sheet").performSemanticsAction(SemanticsActions.OnClick)
        // The panel counts as closed once its Character Info text is gone.
        runUntil { rule.onAllNodesWithText("Character Info").fetchSemanticsNodes().isEmpty() }
    }

    /** Records what [select] gives for every state the player screen gets. */
    private fun <T> record(select: (PlayerUiState) -> T): List<T> = mutableListOf<T>().also { seen ->
        rule.runOnUiThread {
            // Unconfined starts collecting at once inside runOnUiThread, so the current state is
            // recorded before record returns and later emissions are appended as they come.
            viewModel.viewModelScope.launch(Dispatchers.Unconfined) { viewModel.uiState.collect { seen += select(it) } }
        }
    }

    /** The first badge of the speaker [code] in the paragraph that contains [text]. */
    private fun badgeIn(text: String, code: String) =
        rule.onAllNodes(hasClickAction() and hasText(code) and hasAnyAncestor(hasText(text, substring = true))).onFirst()

    @Test
    fun analyseShowsTheTabsAndRelationsTheToggleSwitchesBadgesAndABadgeOpensThePanelAtItsCharacter() {
        openAnalysed()
        rule.onNodeWithText("Character List").assertExists()
        rule.onNodeWithText("Rusk").assertExists()
        // Rusk, with six lines, counts as main; Pip, with one, does not.
        rule.onNode(hasText("1 main characters")).assertExists()
        // Dialogue paragraphs now carry their speakers' badges: Rusk's in paragraph 3, Pip's in 4.
        rule.onNodeWithText("[A]", substring = true).assertExists()
        rule.onNodeWithText("[B]", substring = true).assertExists()
        // The highlight toggle takes the badges away and brings them back.
        rule.onNode(isToggleable()).performClick()
        rule.onNodeWithText("[A]", substring = true).assertDoesNotExist()
        rule.onNode(isToggleable()).performClick()
        rule.onNodeWithText("[A]", substring = true).assertExists()
        // Rusk and Pip answer each other twice in neighbouring paragraphs.
        rule.onNodeWithText("Relationships").performClick()
        rule.onNodeWithText("Companions").assertExists()

        closePanel()
        // With the panel closed, Rusk's badge reopens it at his entry, which reports his six
        // lines.
        badgeIn("Seven turns", "A").performClick()
        rule.onNodeWithText("Speaks 6 lines", substring = true).assertExists()
    }

    @Test
    fun charactersAnalysedWhileADialogueParagraphIsPausedLeaveItPaused() {
        open(fox)
        runUntil { state.analysisStatus != null }
        // Tapping the dialogue paragraph starts playback there.
        rule.onNodeWithText("Pip turned the key seven times", substring = true).performClick()
        playsParagraph(3)
        rule.onNodeWithContentDescription("Pause").performClick()
        runUntil { playingParagraph() == null }
        rule.onNodeWithContentDescription("Characters").performClick()
        rule.onNodeWithText("Analyse").performClick()
        runUntil { state.analysisStatus == "completed" && state.characters.isNotEmpty() }
        // Gives the finished analysis three seconds to restart playback; the loop ends early if
        // any paragraph plays, which the null check then rejects.
        val analysed = System.currentTimeMillis()
        runUntil { playingParagraph() != null || System.currentTimeMillis() - analysed > 3_000 }
        assertNull(playingParagraph())
        // Play goes on from where it paused, into the next paragraph.
        rule.onNodeWithContentDescription("Play").performClick()
        playsParagraph(4)
    }

    @Test
    fun generateAllGivesEachMainCharacterAnAvatarAndThePreviewGivesTheNarratorOne() {
        openAnalysed()
        rule.onNodeWithText("Avatar Preview").performClick()
        rule.onNodeWithText("Generate All").performClick()
        // Ends when no avatar is still being generated and at least one character has one.
        runUntil { state.avatarGeneratingIds.isEmpty() && state.characters.any { it.avatarUrl != null } }
        val byName = state.characters.associateBy { it.name }
        assertNotNull(byName["Rusk"]!!.avatarUrl)
        // Pip has too few lines to be main and the narrator is not main, so Generate All leaves
        // both without avatars.
        assertNull(byName["Pip"]!!.avatarUrl)
        assertNull(byName["Narrator"]!!.avatarUrl)
        rule.onNodeWithContentDescription("Avatar of Rusk").assertExists()
        rule.onNodeWithText("Narrator").performClick()
        rule.onNodeWithText("Generate").performClick()
        // The narrator gets an avatar only from the preview's own Generate button.
        runUntil { state.characters.first { it.isNarrator }.avatarUrl != null }
    }

    @Test
    fun dialogueParagraphIsSpokenSpeakerBySpeakerWithTheEmojiOfItsLine() {
        openAnalysed()
        closePanel()
        // Each distinct (segment, speaker, emoji) heard in paragraph 4, appended only when it
        // changes.
        val heard = mutableListOf<Triple<Int, String?, String?>>()
        var celebrated = false
        rule.onNodeWithText("I did not know foxes could talk", substring = true).performClick()
        runUntil {
            val now = Triple(state.currentSegmentIndex, state.currentSpeaker, state.currentEmoji)
            if (state.currentParagraphIndex == 4 && now.second != null && heard.lastOrNull() != now) heard += now
            // Set only when the emoji is both in state and drawn on screen at the same poll.
            if (now.third == "😮" && rule.onAllNodesWithText("😮").fetchSemanticsNodes().isNotEmpty()) celebrated = true
            // Polling stops once playback reaches paragraph 5, so all of paragraph 4 has been
            // heard.
            playingParagraph() == 5
        }
        // Pip's line, then the narrator's "said Pip", each from its own request to the stand-in;
        // Pip's line ends in "!", so the celebration shows its emoji while he speaks.
        assertEquals(listOf("B", "N"), viewModel.getTTSState(4)!!.segments.map { it.speaker })
        assertEquals(listOf(Triple(0, "B", "😮"), Triple(1, "N", null)), heard)
        assertTrue(celebrated)
    }

    @Test
    fun mainCharactersAreNotNarratorsWithFiveLinesAndTheirAvatarsAreAskedForThreeAtATime() {
        fun character(code: String, lines: Int, narrator: Boolean = false) =
            BookCharacter(id = "fox-$code", charCode = code, dialogueCount = lines, isNarrator = narrator)
        // Seven main characters with 6 to 12 lines each; the 4-line character and the 40-line
        // narrator are not main.
        val main = (1..7).map { character("M$it", 5 + it) }
        val others = listOf(character("S", 4), character("N", 40, narrator = true))
        assertTrue(main.all { it.isMainCharacter })
        assertTrue(others.none { it.isMainCharacter })

        open(fox)
        runUntil { state.bookId != null && state.analysisStatus != null }
        // Recording starts before generateAllAvatars, so in-flight sets lasting only between two
        // polls are still captured.
        val inFlight = record { it.avatarGeneratingIds }
        rule.runOnUiThread {
            // The character list is set directly on _uiState, so this test does not depend on
            // analysis.
            viewModel._uiState.update { it.copy(characters = main + others) }
            viewModel.generateAllAvatars()
        }
        // The first batch of three is asked for at once; the next waits 500 ms.
        assertEquals(main.take(3).map { it.id }.toSet(), state.avatarGeneratingIds)
        // Seven distinct ids across all recorded sets show every main character was asked for, in
        // batches of 3, 3 and 1; the final empty set shows all batches finished.
        runUntil { inFlight.flatten().toSet().size == 7 && state.avatarGeneratingIds.isEmpty() }
        assertEquals(main.map { it.id }.toSet(), inFlight.flatten().toSet())
    }

    @Test
    fun failedAnalysisOffersRetryAndARetryThatWorksShowsTheCharactersAndThenTheBook() {
        // With this path in the server's failing set the analysis request fails until the set is
        // cleared.
        server.failing += "analyze/process-all"
        open(fox)
        runUntil { state.analysisStatus != null }
        rule.onNodeWithContentDescription("Characters").performClick()
        rule.onNodeWithText("Analyse").performClick()
        runUntil { state.analysisStatus == "failed" }
        rule.onNodeWithText("Analysis failed").assertExists()
        // Recording starts while the status is failed, so the list opens with failed.
        val statuses = record { it.analysisStatus }
        rule.onNodeWithText("Retry").performClick()
        runUntil { statuses.last() == "failed" }
        // The retry must pass through processing and back to failed; repeated emissions are
        // collapsed before the comparison.
        assertEquals(listOf("failed", "processing", "failed"), statuses.distinctUntilChanged())

        // The server back: Retry lists the characters, and the player shows the book, not the old failure.
        server.failing.clear()
        rule.onNodeWithText("Retry").performClick()
        runUntil { state.analysisStatus == "completed" && state.characters.isNotEmpty() }
        rule.onNodeWithText("Rusk").assertExists()
        closePanel()
        rule.onNodeWithText("In the back of the tinker's cart", substring = true).assertExists()
        // No Dismiss button shows, so the earlier failure no longer appears over the book.
        rule.onNodeWithText("Dismiss").assertDoesNotExist()
    }
}
