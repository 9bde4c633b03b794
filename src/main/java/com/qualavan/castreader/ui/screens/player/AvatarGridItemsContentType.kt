/*
 * Adapts a per-character content-type function to an index lookup; it returns whatever contentType
 * gives, null included.
 */
package com.qualavan.castreader.ui.screens.player

import com.qualavan.castreader.data.model.BookCharacter

internal class AvatarGridItemsContentType(
    private val contentType: (BookCharacter) -> Any?,
    private val characters: List<BookCharacter>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(characters[index])
}
