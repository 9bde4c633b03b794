package com.qualavan.castreader.ui.screens.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.qualavan.castreader.data.model.BookCharacter

class ListTabItemContent(
    private val items: List<Any?>,
    private val characters: List<BookCharacter>,
    private val expandedCharCode: String?,
    private val onExpandedCharCodeChange: (String?) -> Unit
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope, index: Int) {
        // Every item in this list must be a BookCharacter, or the cast throws.
        val character = items[index] as BookCharacter
        // One nullable code means at most one character is expanded at a time; the callback is
        // remembered per callback and character so it refreshes when either changes.
        CharacterListItem(
            character = character,
            characters = characters,
            isExpanded = character.charCode == expandedCharCode,
            onExpandedChange = remember(
                onExpandedCharCodeChange,
                character
            ) {
                { expanded: Boolean ->
                    // Collapsing clears the expanded code
                    onExpandedCharCodeChange(if (expanded) character.charCode else null)
                }
            }
        )
    }
}
