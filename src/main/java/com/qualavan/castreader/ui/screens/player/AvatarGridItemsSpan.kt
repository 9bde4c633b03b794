/*
 * Turns a per-character span function into an index-based one: the span scope is passed through
 * unchanged along with characters[index], and an index outside the list throws.
 */
package com.qualavan.castreader.ui.screens.player

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.qualavan.castreader.data.model.BookCharacter

internal class AvatarGridItemsSpan(
    private val span: (LazyGridItemSpanScope, BookCharacter) -> GridItemSpan,
    private val characters: List<BookCharacter>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, characters[index])
}
