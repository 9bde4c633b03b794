/*
 * A click handler that, when invoked, sets previewCharacterState to the id of the character it was
 * built with.
 */
package com.qualavan.castreader.ui.screens.player

import androidx.compose.runtime.MutableState

import com.qualavan.castreader.data.model.BookCharacter

internal class AvatarPreviewOpener(
    private val character: BookCharacter,
    private val previewCharacterState: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        previewCharacterState.value = character.id
    }
}
