/*
 * Launches MainActivity under Robolectric and checks that the bottom bar's Explore and Library
 * labels are shown right after start.
 */
package com.qualavan.castreader

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsDisplayed
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsWithTheBottomBar() {
        // Each lookup fails if no node, or more than one node, carries the text.
        rule.onNodeWithText("Explore").assertIsDisplayed()
        rule.onNodeWithText("Library").assertIsDisplayed()
    }
}
