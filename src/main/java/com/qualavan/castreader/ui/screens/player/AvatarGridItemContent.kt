/*
 * Draws the avatar card for characters[index], marked as generating when its id is in
 * avatarGeneratingIds.
 */
package com.qualavan.castreader.ui.screens.player

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.qualavan.castreader.data.model.BookCharacter

@Composable
internal fun LazyGridItemScope.AvatarGridItemContent(
    characters: List<BookCharacter>,
    avatarGeneratingIds: Set<String>,
    previewCharacterState: MutableState<String?>,
    index: Int,
) {
    val char = characters[index]
    // Preview writes char.id into previewCharacterState; the opener is remembered keyed on char,
    // so it is rebuilt only when char changes.
    AvatarCard(
        character = char,
        isGenerating = char.id in avatarGeneratingIds,
        onPreview = remember(char) { AvatarPreviewOpener(char, previewCharacterState) },
    )
}
