package com.qualavan.castreader.ui.screens.import_feature

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.qualavan.castreader.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImportJobsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun waitFor(text: String, present: Boolean = true) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() == present
    }

    @Test
    fun emptyTextIsRefusedAndPastedTextPlays() {
        val player = rule.activity.globalPlayerState
        rule.onNodeWithText("Add").performClick()
        rule.onNodeWithText("Text").performClick()
        rule.onNodeWithText("Listen").performClick()
        waitFor("Please enter content")
        assertNull(player.uiState.value.currentTextInput)

        rule.onNodeWithText("Title").performTextInput("Harbour notes")
        rule.onNodeWithText("Text").performTextInput("The boats came in at dawn.")
        rule.onNodeWithText("Listen").performClick()
        waitFor("Explore", present = false)
        val text = player.uiState.value.currentTextInput!!
        assertEquals("Harbour notes" to "The boats came in at dawn.", text.title to text.content)
    }
}
