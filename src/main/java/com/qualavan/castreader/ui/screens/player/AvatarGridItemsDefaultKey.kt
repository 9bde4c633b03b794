/*
 * Key function that returns null for any character passed in.
 */
package com.qualavan.castreader.ui.screens.player

import com.qualavan.castreader.data.model.BookCharacter

internal object AvatarGridItemsDefaultKey : (BookCharacter) -> Any? {
    override fun invoke(item: BookCharacter): Any? = null
}
