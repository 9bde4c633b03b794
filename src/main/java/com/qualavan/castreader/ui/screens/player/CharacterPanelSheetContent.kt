/*
 * Shows a modal bottom sheet with a header and a body picked from the analysis state: a progress
 * view while analysing, three tabs once the status is "completed", an error view on "failed", and
 * otherwise a prompt to start analysis. Which character is expanded is held in local state and
 * kept in step with the caller in both directions through two effects. The list tab reads and
 * writes that state; the avatar and relation tabs only receive the characters and their callbacks.
 */
package com.qualavan.castreader.ui.screens.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.People
import androidx.compose.material3.Badge
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.qualavan.castreader.data.model.BookCharacter

/**
 * 人物面板底部弹窗内容
 * @param externalExpandedCharCode 外部展开的人物编码
 * @param onExpandedCharCodeChange 展开人物变化时的回调
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CharacterPanelSheet(
    isAnalyzing: Boolean,
    analysisProgress: Float,
    characters: List<BookCharacter>,
    analysisStatus: String?,
    onClose: () -> Unit,
    analysisLogs: List<String> = emptyList(),
    dialogueHighlightEnabled: Boolean = false,
    onDialogueHighlightToggle: (Boolean) -> Unit = {},
    onGenerateAvatar: (BookCharacter) -> Unit = {},
    onGenerateAllAvatars: () -> Unit = {},
    avatarGeneratingIds: Set<String> = emptySet(),
    analysisError: String? = null,
    onAnalyzeClick: () -> Unit = {},
    externalExpandedCharCode: String? = null,
    onExpandedCharCodeChange: ((String?) -> Unit)? = null
) {
    // The selected tab is local to this composition and starts on LIST each time the sheet enters
    // composition. It only matters while the status is "completed".
    var activeTab by remember { mutableStateOf(CharacterPanelTab.LIST) }
    // This local copy is seeded from the caller's value. It lets the list tab change the expansion
    // without waiting for the caller to pass a new value back.
    var internalExpandedCharCode by remember { mutableStateOf(externalExpandedCharCode) }

    // 当外部改变时同步内部状态
    LaunchedEffect(externalExpandedCharCode) {
        // When the caller passes a new code, it overwrites any local choice. For example,
        // switching from "A" to "B" outside the sheet expands B here.
        internalExpandedCharCode = externalExpandedCharCode
    }

    // 当内部改变时通知外部
    LaunchedEffect(internalExpandedCharCode) {
        // This also runs on the first composition, so the caller gets the seed value reported back
        // once. After that, every local change is reported, including null when an item collapses.
        onExpandedCharCodeChange?.invoke(internalExpandedCharCode)
    }

    // Dismiss gestures only call onClose. This function keeps no visibility flag of its own, so
    // the caller must stop composing the sheet to hide it.
    ModalBottomSheet(onDismissRequest = onClose) {
        // fillMaxHeight(0.85f) limits the sheet body to 85% of the height the sheet offers.
        Column(
            modifier = Modifier.fillMaxWidth().fillMaxHeight(0.85f).padding(horizontal = 24.dp).padding(bottom = 16.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Icon(Icons.Default.People, null)
                    Text("Character Info", style = MaterialTheme.typography.titleLarge)
                    // The count badge depends only on the status string and a non-empty list. It
                    // is not hidden while isAnalyzing is true.
                    if (analysisStatus == "completed" && characters.isNotEmpty()) {
                        Badge { Text("${characters.size}", modifier = Modifier.padding(horizontal = 6.dp)) }
                    }
                }
            }
            Spacer(modifier = Modifier.height(16.dp))

            // The branches are checked in order, so isAnalyzing wins even when the status is still
            // "completed". A null status or any string other than "completed" or "failed" falls
            // through to the not-analysed view.
            when {
                isAnalyzing -> AnalyzingContent(analysisProgress, analysisLogs)
                analysisStatus == "completed" -> {
                    // The tab index is the enum ordinal, and the tabs are emitted in values()
                    // order. For example, RELATION has ordinal 2 and is the third Tab.
                    TabRow(selectedTabIndex = activeTab.ordinal, modifier = Modifier.fillMaxWidth()) {
                        CharacterPanelTab.values().forEach { tab ->
                            val title = when (tab) {
                                CharacterPanelTab.LIST -> "Character List"
                                CharacterPanelTab.AVATAR -> "Avatar Preview"
                                CharacterPanelTab.RELATION -> "Relationships"
                            }
                            Tab(selected = activeTab == tab, onClick = { activeTab = tab }, text = { Text(title) })
                        }
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    when (activeTab) {
                        // Only the list tab gets the expanded code. Because that state lives here,
                        // switching to another tab and back keeps the same character expanded.
                        CharacterPanelTab.LIST -> ListTabContent(characters, dialogueHighlightEnabled, onDialogueHighlightToggle, internalExpandedCharCode, { internalExpandedCharCode = it })
                        CharacterPanelTab.AVATAR -> AvatarTabContent(characters, onGenerateAvatar, onGenerateAllAvatars, avatarGeneratingIds)
                        CharacterPanelTab.RELATION -> RelationTabContent(characters)
                    }
                }
                // The failed view gets the error text and the same analyze callback as the
                // not-analysed view.
                analysisStatus == "failed" -> FailedContent(analysisError, onAnalyzeClick)
                else -> NotAnalyzedContent(onAnalyzeClick)
            }
        }
    }
}
