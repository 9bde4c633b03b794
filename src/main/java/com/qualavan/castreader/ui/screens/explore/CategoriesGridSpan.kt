/*
 * Adapts a per-genre span lambda to the grid's index-based span callback. It looks up the genre at
 * the index in items and passes it, together with the span scope, to span.
 */
package com.qualavan.castreader.ui.screens.explore

import androidx.compose.foundation.lazy.grid.GridItemSpan

import com.qualavan.castreader.data.model.Genre

private class CategoriesGridSpan(
    private val span: (androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope, Genre) -> GridItemSpan,
    private val items: List<Genre>,
) : (androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(spanScope: androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(spanScope, items[index])
}
