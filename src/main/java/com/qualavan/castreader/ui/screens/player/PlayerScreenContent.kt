/*
 * Renders the player screen body from a PlayerUiState held in a Compose State: a centered spinner
 * while loading, an error message with a dismiss button, or otherwise the reading view. The
 * reading view stacks a lazy list (optional cover, one item per paragraph, a trailing spacer)
 * above the playback controls. A jump-to-current button and an emoji celebration are overlaid on
 * top of it. Every mutable UI flag, such as the expanded character code, panel visibility and
 * celebration values, is a holder passed in by the caller, so this code reads and writes them but
 * never creates them. The table-of-contents and character-panel sheets are drawn over whichever
 * branch is active, and every user action is forwarded to PlayerViewModel methods.
 */
package com.qualavan.castreader.ui.screens.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.qualavan.castreader.player.manager.ParagraphTTSState
import com.qualavan.castreader.ui.components.EmojiCelebration

import kotlinx.coroutines.CoroutineScope

/**
 * All state arrives as holders, and reading their value inside this body ties recomposition to
 * each of them. The caller must keep the same listState, paragraphPositions map and MutableState
 * objects across recompositions, or expansion and celebration values would reset.
 */
@Composable
internal fun PlayerScreenContent(
    paddingValues: PaddingValues,
    viewModel: PlayerViewModel,
    uiState: State<PlayerUiState>,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
    nestedScrollConnection: NestedScrollConnection,
    ttsStateUpdate: State<Pair<Int, ParagraphTTSState>?>,
    paragraphPositions: SnapshotStateMap<Int, Float>,
    expandedCharCode: MutableState<String?>,
    showCharacterPanel: MutableState<Boolean>,
    celebrationEmoji: MutableState<String?>,
    celebrationSpeaker: MutableState<String?>,
    celebrationVisible: MutableState<Boolean>,
    celebrationKey: MutableIntState
) {
    // Only the top inset from paddingValues is applied, so the content reaches the bottom edge of
    // the screen.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = paddingValues.calculateTopPadding())
    ) {
        // Branch order matters: isLoading is tested first, so an error set during loading stays
        // hidden until loading ends.
        when {
            uiState.value.isLoading -> {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center)
                )
            }

            uiState.value.error != null -> {
                Column(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Smart casts do not apply to uiState.value because it is read through a
                    // getter, so the elvis fallback keeps the type non-null even though this
                    // branch already requires a non-null error.
                    Text(
                        text = uiState.value.error ?: "",
                        color = MaterialTheme.colorScheme.error,
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    // Dismiss only calls clearError. The reading branch returns once the state's
                    // error is null and isLoading is false.
                    Button(onClick = { viewModel.clearError() }) {
                        Text("Dismiss")
                    }
                }
            }

            else -> {
                Box(modifier = Modifier.fillMaxSize()) {
                    Column(modifier = Modifier.fillMaxSize()) {
                        // weight(1f) gives the list the height left over after PlayerControls,
                        // keeping the controls pinned below it. nestedScroll hands the list's
                        // scroll deltas to the caller's connection.
                        LazyColumn(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxWidth()
                                .nestedScroll(nestedScrollConnection),
                            state = listState,
                            contentPadding = PaddingValues(16.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            // The cover is emitted only when coverUrl is non-null, which shifts
                            // every paragraph's list position by one. For example, paragraph 0
                            // becomes list item 1 when a cover exists and list item 0 when it does
                            // not.
                            uiState.value.coverUrl?.let { coverUrl ->
                                item {
                                    PlayerScreenCoverItem(coverUrl = coverUrl)
                                }
                            }

                            // The index passed to the item content is the paragraph's position in
                            // paragraphs, not its position in the whole list. The same paragraphs
                            // list is handed to the key and content-type helpers so they all agree
                            // on count and order.
                            items(
                                count = uiState.value.paragraphs.size,
                                key = ParagraphKeyLambda({ index, _ -> index }, uiState.value.paragraphs),
                                contentType = ParagraphContentTypeLambda(uiState.value.paragraphs)
                            ) { index ->
                                PlayerScreenParagraphItem(
                                    paragraph = uiState.value.paragraphs[index],
                                    index = index,
                                    viewModel = viewModel,
                                    uiState = uiState,
                                    ttsStateUpdate = ttsStateUpdate,
                                    paragraphPositions = paragraphPositions,
                                    expandedCharCode = expandedCharCode,
                                    showCharacterPanel = showCharacterPanel
                                )
                            }

                            // This 180dp spacer equals the floating button's bottom padding, so
                            // the last paragraphs can scroll up past the overlaid button and
                            // controls area.
                            item {
                                Spacer(modifier = Modifier.height(180.dp))
                            }
                        }

                        // Player Controls
                        PlayerControls(
                            isPlaying = uiState.value.isPlaying,
                            isLoadingTTS = uiState.value.isLoadingTTS,
                            currentPosition = uiState.value.currentPosition,
                            duration = uiState.value.duration,
                            playbackSpeed = uiState.value.playbackSpeed,
                            coverUrl = uiState.value.coverUrl,
                            onPlayPause = { viewModel.togglePlayPause() },
                            onPrevious = { viewModel.previousParagraph() },
                            onNext = { viewModel.nextParagraph() },
                            onSpeedChange = { viewModel.setPlaybackSpeed(it) }
                        )
                    }

                    // Jump to Current Button
                    if (!uiState.value.autoScrollEnabled && uiState.value.currentParagraphIndex >= 0) {
                        // The button appears only while auto-scroll is off and
                        // currentParagraphIndex is zero or more. Clicking it delegates to
                        // scrollToCurrentParagraph with the caller's coroutine scope and list
                        // state.
                        FloatingActionButton(
                            onClick = {
                                scrollToCurrentParagraph(coroutineScope, listState, viewModel, uiState)
                            },
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .padding(end = 16.dp, bottom = 180.dp)
                                .size(48.dp),
                            shape = CircleShape,
                            containerColor = Color.Black,
                            contentColor = Color.White
                        ) {
                            Icon(
                                imageVector = Icons.Default.MyLocation,
                                contentDescription = "Jump to current line"
                            )
                        }
                    }

                    // Declared last in the inner Box, so it draws above the list, the controls and
                    // the jump button. The int in celebrationKey is passed through as
                    // particleCount.
                    EmojiCelebration(
                        reactionEmoji = celebrationEmoji.value,
                        character = celebrationSpeaker.value,
                        isVisible = celebrationVisible.value,
                        particleCount = celebrationKey.intValue,
                        horizontalSpread = 64.dp,
                        verticalSpread = 180.dp
                    )
                }
            }
        }

        // This sheet sits outside the when, so it can open over the loading or error branch as
        // well. A TOC tap first jumps to the item's paragraphIndex and then re-enables
        // auto-scroll.
        if (uiState.value.showTOC) {
            TOCSheet(
                tocItems = uiState.value.toc,
                currentParagraphIndex = uiState.value.currentParagraphIndex,
                onItemClick = { tocItem ->
                    viewModel.jumpToParagraph(tocItem.paragraphIndex)
                    viewModel.enableAutoScroll()
                },
                onDismiss = { viewModel.dismissTOC() }
            )
        }

        // Closing the panel also clears expandedCharCode, so the next opening receives null as
        // externalExpandedCharCode. analysisProgress is fixed at 0f here. analysisError is the
        // same uiState error that the error branch displays.
        if (showCharacterPanel.value) CharacterPanelSheet(
            onClose = { showCharacterPanel.value = false; expandedCharCode.value = null },
            analysisStatus = uiState.value.analysisStatus,
            characters = uiState.value.characters,
            isAnalyzing = uiState.value.isAnalyzingCharacters,
            analysisProgress = 0f,
            dialogueHighlightEnabled = uiState.value.dialogueHighlightEnabled,
            onDialogueHighlightToggle = { viewModel.toggleDialogueHighlight(it) },
            onAnalyzeClick = { viewModel.analyzeCharacters() },
            analysisError = uiState.value.error,
            onGenerateAvatar = { viewModel.generateAvatar(it) },
            onGenerateAllAvatars = { viewModel.generateAllAvatars() },
            avatarGeneratingIds = uiState.value.avatarGeneratingIds,
            externalExpandedCharCode = expandedCharCode.value,
            onExpandedCharCodeChange = { expandedCharCode.value = it }
        )
    }
}
