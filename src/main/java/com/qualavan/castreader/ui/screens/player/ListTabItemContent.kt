package com.qualavan.castreader.ui.screens.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

import com.qualavan.castreader.data.model.BookCharacter

@Composable
fun ListTabContent(
    characters: List<BookCharacter>,
    dialogueHighlightEnabled: Boolean,
    onDialogueHighlightToggle: (Boolean) -> Unit,
    expandedCharCode: String?,
    onExpandedCharCodeChange: ((String?) -> Unit)? = null
) {
    // Recomputed only when the characters list changes by equality, not on every recomposition.
    val mainCharacters = remember(characters) { characters.filter { it.isMainCharacter } }

    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item {
            DialogueHighlightToggle(dialogueHighlightEnabled, onDialogueHighlightToggle, mainCharacters)
        }
        // charCode is the item key and must be unique, since duplicate keys make the lazy list
        // throw; matching on it leaves at most one row expanded.
        items(characters, key = { it.charCode }) { character ->
            CharacterItem(
                character = character,
                isExpanded = expandedCharCode == character.charCode,
                // 展开时上报该人物编码，收起时上报 null
                onExpandedChange = { expanded ->
                    onExpandedCharCodeChange?.invoke(if (expanded) character.charCode else null)
                }
            )
        }
    }
}
