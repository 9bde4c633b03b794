/*
 * Forwards to ShelfSection with the genre string as the title, so it requests its books on first
 * composition and draws the same header and two-book columns as a collection shelf.
 */
package com.qualavan.castreader.ui.screens.explore

import androidx.compose.runtime.Composable
import com.qualavan.castreader.data.model.Book

/**
 * 旧版分类书架：与合集书架相同，标题为分类名
 */
@Composable
fun GenreSection(
    genre: String,
    books: List<Book>,
    isLoading: Boolean,
    onBookClick: (Book) -> Unit,
    onViewAllClick: () -> Unit,
    onLoadRequest: () -> Unit
) {
    ShelfSection(genre, books, isLoading, onBookClick, onViewAllClick, onLoadRequest)
}
