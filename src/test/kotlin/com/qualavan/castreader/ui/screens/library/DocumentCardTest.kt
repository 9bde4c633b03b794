/*
 * Renders three DocumentCards in an activity built by Robolectric and checks which status labels
 * show. A ready document shows its word count and no Completed label. A document built without a
 * status shows Processing, and a failed one shows Failed.
 */
package com.qualavan.castreader.ui.screens.library

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.qualavan.castreader.data.model.Document
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DocumentCardTest {
    /**
     * An empty rule, because the content is set on an activity that Robolectric builds, not one
     * the rule launches.
     */
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun onlyDocumentsThatAreNotReadyShowTheirStatus() {
        val documents = listOf(
            Document(id = "1", name = "Ready one", mdUrl = "md", wordCount = 12, processingStatus = "ready"),
            Document(id = "2", name = "Queued one"),
            Document(id = "3", name = "Broken one", processingStatus = "failed")
        )
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            Column { documents.forEach { DocumentCard(it) {} } }
        }
        // "12 words" comes from the ready document's wordCount of 12.
        rule.onNodeWithText("12 words").assertExists()
        rule.onNodeWithText("Completed").assertDoesNotExist()
        // The document given no processingStatus is the one expected to show Processing.
        rule.onNodeWithText("Processing").assertExists()
        rule.onNodeWithText("Failed").assertExists()
    }
}
