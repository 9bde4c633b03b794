/*
 * Maps an index to the key that key computes for characters[index]; the result is never null.
 */
package com.qualavan.castreader.ui.screens.player

import com.qualavan.castreader.data.model.BookCharacter

internal class AvatarGridItemsKey(
    private val key: (BookCharacter) -> Any,
    private val characters: List<BookCharacter>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(characters[index])
}
