/*
 * Renders one row of a lazy list from books that were already grouped into pairs. It looks up the
 * pair at the row index and stacks its books vertically as cards of equal width. Each card's click
 * passes that card's book to the shared handler.
 */
package com.qualavan.castreader.ui.screens.explore

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.qualavan.castreader.data.model.Book

/**
 * Content of one book row item: a column with up to two books of the pair at the given index.
 */
internal class BookRowItem(
    private val bookPairs: List<List<Book>>,
    private val onBookClick: (Book) -> Unit,
) {
    @Composable
    fun invoke(scope: androidx.compose.foundation.lazy.LazyItemScope, index: Int) {
        // An index outside bookPairs throws, and each pair needs at least one book because pair[0]
        // is always read.
        val pair = bookPairs[index]
        Column(
            verticalArrangement   = Arrangement.spacedBy(12.dp),
            horizontalAlignment = androidx.compose.ui.Alignment.Start,
        ) {
            BookCard(pair[0], { onBookClick(pair[0]) }, Modifier.width(110.dp))
            if (pair.size > 1) {
                BookCard(pair[1], { onBookClick(pair[1]) }, Modifier.width(110.dp))
            }
        }
    }
}
