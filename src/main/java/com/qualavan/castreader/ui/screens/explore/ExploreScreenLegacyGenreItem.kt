/*
 * Renders one legacy genre row. It reads the genre name at the given index, then that genre's
 * books and loading flag from maps and sets keyed by the name. View-all and load requests go out
 * for that genre.
 */
package com.qualavan.castreader.ui.screens.explore

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.qualavan.castreader.data.model.Book

internal class ExploreScreenLegacyGenreItem(
    private val onBookClick: (Book) -> Unit,
    private val onCategoryClick: (String) -> Unit,
    private val viewModel: ExploreViewModel,
    private val uiState: State<ExploreUiState>
) {
    /**
     * Unlike the collection row, the index is used directly, so it must be within legacyGenres.
     */
    @Composable
    fun invoke(item: LazyItemScope, index: Int) {
        val genre = uiState.value
            .legacyGenres[index]
        // A genre with no entry in booksByGenre is shown with an empty list.
        val book = uiState.value
            .booksByGenre[genre] ?: emptyList()
        val loading = uiState.value
            .loadingGenres.contains(genre)
        val onViewAllClick = remember(onCategoryClick, genre) {
            { onCategoryClick.invoke(genre) }
        }
        // Rebuilt only when the view model or genre changes.
        val onLoadRequest = remember(viewModel, genre) {
            { viewModel.loadBooksForGenre(genre) }
        }
        GenreSection(genre, book, loading, onBookClick, onViewAllClick, onLoadRequest)
    }
}
