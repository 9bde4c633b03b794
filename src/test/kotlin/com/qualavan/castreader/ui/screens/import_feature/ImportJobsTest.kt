/*
 * Drives each import job end to end through MainActivity under Robolectric: pasted text, a picked
 * EPUB, a picked TXT and picked images. Each test taps through the import sheet and answers the
 * file picker with a content Uri built by pickable. It then waits on visible text and reads the
 * activity's global player state to see what opened. The StubServer starts when the test instance
 * is built and stops after each test. The temporary folder holds the files handed to the picker.
 */
package com.qualavan.castreader.ui.screens.import_feature

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import com.qualavan.castreader.MainActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class ImportJobsTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own server, and stop()
     * ends it afterwards.
     */
    private val server = StubServer.start()
    @get:Rule val folder = TemporaryFolder()
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * A getter, so each read takes the player state's value at that moment rather than one
     * captured earlier.
     */
    private val player get() = rule.activity.globalPlayerState.uiState.value

    @After fun stop() = server.stop()

    /**
     * Waits up to 10 seconds until a node containing the text as a substring exists (present =
     * true) or no such node exists (present = false); a timeout throws and fails the test.
     */
    private fun waitFor(text: String, present: Boolean = true) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() == present
    }

    /** Taps an option of the open import sheet and answers the picker it starts with the file. */
    private fun pick(option: String, file: File) {
        rule.onNodeWithText(option).performClick()
        // Lets the click's effects settle so that the picker launch has been recorded before the
        // shadow is asked for it.
        rule.waitForIdle()
        val activity = shadowOf(rule.activity)
        // The shadow hands back the launch the activity made for a result; receiveResult answers
        // that request with RESULT_OK and the picked Uri, as a system picker would.
        val request = activity.nextStartedActivityForResult
        activity.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(pickable(file)))
    }

    @Test
    fun emptyTextIsRefusedAndPastedTextPlaysThenShowsInTheLibrary() {
        rule.onNodeWithText("Add").performClick()
        rule.onNodeWithText("Text").performClick()
        rule.onNodeWithText("Listen").performClick()
        // Listen with no content shows this message and leaves the player without a text input.
        waitFor("Please enter content")
        assertNull(player.currentTextInput)

        rule.onNodeWithText("Title").performTextInput("Harbour notes 1/2")
        rule.onNodeWithText("Text").performTextInput("The boats came in at dawn.")
        rule.onNodeWithText("Listen").performClick()
        // Explore vanishing shows that navigation has left the main tabs for the player.
        waitFor("Explore", present = false)
        assertEquals("Harbour notes 1/2" to "The boats came in at dawn.", player.currentTextInput!!.let { it.title to it.content })
        waitFor("The boats came in at dawn.")

        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("Library").performClick()
        // The text is uploaded in the background: pull the library until it lists it.
        rule.waitUntil(10_000) {
            // The listed name is matched as the title followed by an underscore, as a substring,
            // so whatever follows the underscore does not matter.
            rule.onAllNodesWithText("Harbour notes 1/2_", substring = true).fetchSemanticsNodes().isNotEmpty().also { listed ->
                // The empty label may be gone already (loading, or the list just filled): then no pull is needed.
                if (!listed) runCatching { rule.onNodeWithText("No documents yet").performTouchInput { swipeDown(startY = top, endY = top + 400f) } }
            }
        }
    }

    @Test
    fun aPickedEpubOpensInThePlayer() {
        rule.onNodeWithText("Add").performClick()
        // writeEpub builds a one-chapter book, so its title and its single paragraph are what the
        // player should show.
        pick("File", folder.newFile("lighthouse.epub").also { writeEpub(it, "The Lighthouse", "The lamp turned all night.") })
        waitFor("Explore", present = false)
        val book = player.currentEpubBook!!
        assertEquals("The Lighthouse", book.title)
        waitFor("The lamp turned all night.")
    }

    @Test
    fun aPickedTxtBecomesADocumentThatTheLibraryListsAndOpens() {
        rule.onNodeWithText("Library").performClick()
        rule.onNodeWithContentDescription("Import").performClick()
        pick("File", folder.newFile("tide-table.txt").apply { writeText("High water at noon.") })
        waitFor("tide-table")
        // The toast is compared with the message of a freshly built AsyncProcessing, so it follows
        // that class's default message.
        assertEquals(UploadResult.AsyncProcessing().message, ShadowToast.getTextOfLatestToast())
        rule.onNodeWithText("tide-table").performClick()
        waitFor("Explore", present = false)
        assertEquals("tide-table", player.currentDocument!!.name)
        waitFor("High water at noon.")
    }

    @Test
    fun aPickedPhotoOfAPageIsReadIntoADocumentAndAnImageWithNoTextIsRefusedInTheSheet() {
        rule.onNodeWithText("Add").performClick()
        // Three bytes hold no readable text, so the sheet names the file in an error and opens
        // nothing.
        pick("Image", folder.newFile("scribble.png").apply { writeBytes(byteArrayOf(1, 2, 3)) })
        waitFor("No text could be read in scribble.png")
        rule.onNodeWithText("Dismiss").performClick()
        waitFor("No text could be read", present = false)
        // After dismissing, no document has reached the player.
        assertNull(player.currentDocument)

        pick("Image", folder.newFile("page-photo.png").also { writePage(it, "The kettle sang at dawn.", "Nobody heard it.") })
        waitFor("page-photo")
        rule.onNodeWithText("page-photo").performClick()
        waitFor("Explore", present = false)
        // The two drawn lines come back joined by a single space into one paragraph.
        waitFor("The kettle sang at dawn. Nobody heard it.")
    }
}
