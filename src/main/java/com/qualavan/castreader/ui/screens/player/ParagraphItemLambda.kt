/*
 * Renders one row of the player's paragraph list from the paragraph at the given index and the
 * shared UI state. A row counts as current when its index equals currentParagraphIndex. Only the
 * current row fetches mixed rendering data and receives word, segment, speaker and emoji values;
 * other rows get -1 or null. Every layout pass records the row's window Y in paragraphPositions,
 * keyed by index. Tapping the paragraph jumps playback to it, and tapping an avatar stores the
 * character code and opens the character panel.
 */
package com.qualavan.castreader.ui.screens.player

import android.util.Log
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import com.qualavan.castreader.data.model.MarkdownParagraph
import kotlin.math.abs

/** Item content of the paragraph list in the player screen. */
internal class ParagraphItemLambda(
    private val paragraphs: List<MarkdownParagraph>,
    private val viewModel: PlayerViewModel,
    private val uiState: State<PlayerUiState>,
    private val ttsStateUpdate: State<Any?>,
    private val paragraphPositions: SnapshotStateMap<Int, Float>,
    private val expandedCharCode: MutableState<String?>,
    private val showCharacterPanel: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val paragraph = paragraphs[index]

        // Calculate mixed rendering data for current paragraph
        // Reading ttsStateUpdate triggers recomposition when it changes
        @Suppress("UNUSED_VARIABLE")
        val trigger = ttsStateUpdate.value

        // Only the current row asks the view model for mixed rendering data. Every other row falls
        // through to null, which the next two lines turn into an empty segment list and empty
        // remaining text.
        val mixedRenderingData = if (index == uiState.value.currentParagraphIndex) {
            viewModel.getMixedRenderingData(index)
        } else {
            null
        }
        val segments = mixedRenderingData?.segments ?: emptyList()
        val remainingText = mixedRenderingData?.remainingText ?: ""

        Box(
            modifier = Modifier.onGloballyPositioned { coordinates ->
                val windowY = coordinates.positionInWindow().y
                // The old value is read before it is overwritten so the log check below can
                // compare the two. For example, 200 followed by 205 differs by 5 and is not
                // logged, while 200 followed by 215 is logged.
                val previousY = paragraphPositions[index]
                // The map is updated on every positioning callback, whether or not the row
                // actually moved.
                paragraphPositions[index] = windowY

                // Only log for the current and adjacent paragraphs and significant position changes
                if (index == uiState.value.currentParagraphIndex ||
                    index == uiState.value.currentParagraphIndex - 1 ||
                    index == uiState.value.currentParagraphIndex + 1) {
                    // A row's first recorded position always logs, since there is no earlier value
                    // to compare against.
                    if (previousY == null || abs(previousY - windowY) > 10f) {
                        Log.d("PlayerScreen", "Paragraph[$index] position: windowY=${windowY.toInt()}, isCurrent=${index == uiState.value.currentParagraphIndex}")
                    }
                }
            },
            contentAlignment = Alignment.TopStart
        ) {
            // Dialogue positions are only loaded when dialogue highlight is enabled
            val dialoguePositions = if (uiState.value.dialogueHighlightEnabled) {
                // This is called again on each recomposition of the row.
                viewModel.getDialoguesForParagraph(index)
            } else {
                emptyList()
            }
            if (index == uiState.value.currentParagraphIndex) {
                Log.d("PlayerScreen", "Para[$index] render: highlightEnabled=${uiState.value.dialogueHighlightEnabled}, " +
                    "dialoguePositions=${dialoguePositions.size}, protocol=${uiState.value.protocol != null}")
            }

            ParagraphItem(
                paragraph = paragraph,
                isCurrentParagraph = index == uiState.value.currentParagraphIndex,
                // Pass word/segment highlight info for current paragraph (using global word index)
                highlightWordIndex = if (index == uiState.value.currentParagraphIndex) uiState.value.currentGlobalWordIndex else -1,
                currentSegmentIndex = if (index == uiState.value.currentParagraphIndex) uiState.value.currentSegmentIndex else -1,
                // Pass mixed rendering data
                ttsSegments = segments,
                remainingText = remainingText,
                // Pass dialogue positions for this paragraph
                dialoguePositions = dialoguePositions,
                dialogueHighlightEnabled = uiState.value.dialogueHighlightEnabled,
                // Pass speaker and emotion info for current paragraph
                currentSpeaker = if (index == uiState.value.currentParagraphIndex) uiState.value.currentSpeaker else null,
                currentEmoji = if (index == uiState.value.currentParagraphIndex) uiState.value.currentEmoji else null,
                isPlaying = uiState.value.isPlaying && index == uiState.value.currentParagraphIndex,
                onClick = { viewModel.jumpToParagraph(index) },
                onAvatarClick = { charCode ->
                    expandedCharCode.value = charCode
                    showCharacterPanel.value = true
                }
            )
        }
    }
}
