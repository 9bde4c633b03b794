/*
 * Renders the character list tab as a lazy column. The first row is the dialogue highlight toggle,
 * which is given only the main characters, and it is followed by one row per character. Each row
 * is drawn by a ListTabItemContent instance, which decides whether the row is expanded and reports
 * expand or collapse as a character code or null.
 */
package com.qualavan.castreader.ui.screens.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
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
    // The filter runs again only when the remember key changes. A new list that is equal to the
    // old one will not trigger it.
    val mainCharacters = remember(characters) { characters.filter { it.isMainCharacter } }

    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item {
            // The toggle sits in its own item ahead of the character rows, so character indices
            // start at 0 in the items block below.
            DialogueHighlightToggle(dialogueHighlightEnabled, onDialogueHighlightToggle, mainCharacters)
        }
        items(
            count = characters.size,
            key = ListTabItemsKey({ (it as BookCharacter).charCode }, characters),
            contentType = ListTabItemsContentType(ListTabNoKey, characters),
            itemContent = { index -> ListTabItemContent(characters, characters, expandedCharCode) { onExpandedCharCodeChange?.invoke(it) }(this, index) }
        )
    }
}

class ListTabItemContent(
    private val items: List<Any?>,
    private val characters: List<BookCharacter>,
    private val expandedCharCode: String?,
    private val onExpandedCharCodeChange: (String?) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index ranges over characters.size, and items is the same list, so the lookup stays
        // in range. The cast throws if an element is not a BookCharacter.
        val character = items[index] as BookCharacter
        CharacterItem(
            character = character,
            isExpanded = character.charCode == expandedCharCode,
            onExpandedChange = remember(
                onExpandedCharCodeChange,
                character
            ) {
                { expanded: Boolean ->
                    // 展开时上报该人物编码，收起时上报 null
                    onExpandedCharCodeChange(if (expanded) character.charCode else null)
                }
            }
        )
    }
}
