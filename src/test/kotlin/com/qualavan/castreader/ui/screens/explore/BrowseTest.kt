package com.qualavan.castreader.ui.screens.explore

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.qualavan.castreader.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.StubServer

/** The browse jobs through MainActivity against the stand-in; the screen is tall enough to show every shelf. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class BrowseTest {
    private val server = StubServer.start()

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun stop() = server.stop()

    private fun waitForText(text: String) = rule.waitUntil(10_000) { shown(text) }

    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** Waits until Explore has left, so what follows is on the screen opened from it. */
    private fun waitForExploreToLeave() = rule.waitUntil(10_000) { !shown("For You") }

    @Test
    fun exploreShowsTheCollectionsWithTheirBooksAndTheGenres() {
        // For You gathers the first collection, the shelves the others, the grid the genres
        listOf("For You", "Staff Picks", "Fairy Tales", "The Clockwork Fox", "Science Fiction", "1 books").forEach(::waitForText)
        // The Missing Teacup is a staff pick and a mystery: in For You and on the Mystery shelf
        rule.waitUntil(10_000) { rule.onAllNodesWithText("The Missing Teacup").fetchSemanticsNodes().size == 2 }
    }

    @Test
    fun aGenreAndACuratedShelfsViewAllOpenTheirLists() {
        waitForText("Humor")
        rule.onNodeWithText("Humor").performClick()
        waitForExploreToLeave()
        waitForText("The Baker Who Sang")
        assertTrue(shown("The Missing Teacup") && !shown("The Clockwork Fox"))

        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        // The last shelf is the curated Read Aloud Together, not the first collection that For You shows
        rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("Read Aloud Together"))
        rule.onAllNodesWithText("View all").onLast().performClick()
        // For You may be scrolled away already: Explore has left once no shelf shows
        rule.waitUntil(10_000) { !shown("View all") }
        waitForText("Letters from the Northern Road")
        assertTrue(shown("The Baker Who Sang") && !shown("The Clockwork Fox"))
    }

    @Test
    fun searchFindsABookByAWordOfItsTitleAndSaysWhenNothingIsFound() {
        rule.onNodeWithContentDescription("Search").performClick()
        waitForExploreToLeave()
        val field = rule.onNode(hasSetTextAction())
        field.performTextInput("teacup")
        field.performImeAction()
        waitForText("The Missing Teacup")
        assertFalse(shown("The Clockwork Fox"))
        field.performTextClearance()
        field.performTextInput("zeppelin")
        field.performImeAction()
        waitForText("No books found")
    }

    @Test
    fun aBookOpensItsDetailAndPlayOpensThePlayer() {
        waitForText("The Clockwork Fox")
        rule.onNodeWithText("The Clockwork Fox").performClick()
        waitForText("Publisher: Lantern Books")
        rule.onNodeWithText("Play").performClick()
        assertEquals("clockwork-fox", rule.activity.globalPlayerState.uiState.value.currentBook?.uid)
        // The bottom bar leaves once the player route is shown
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Library").fetchSemanticsNodes().isEmpty() }
    }
}
