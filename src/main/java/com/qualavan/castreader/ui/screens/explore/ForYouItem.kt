/*
 * Renders the For You section for the first collection with the books to display. Clicks on
 * shuffle and on the title are sent to the view model, and the title click loads books for that
 * collection's id.
 */
package com.qualavan.castreader.ui.screens.explore

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.qualavan.castreader.data.model.Book

internal class ForYouItem(
    private val firstCollection: com.qualavan.castreader.data.model.BookCollection,
    private val displayBooks: List<Book>,
    private val onBookClick: (Book) -> Unit,
    private val viewModel: ExploreViewModel,
    private val uiState: State<ExploreUiState>,
) {
    @Composable
    fun invoke(itemScope: androidx.compose.foundation.lazy.LazyItemScope) {
        // Loading is read from uiState.value during composition, so the section shows loading
        // while the collection's id is in loadingCollections and recomposes when that state
        // changes.
        ForYouSection(
            collection         = firstCollection,
            books              = displayBooks,
            isLoading          = firstCollection.id in uiState.value.loadingCollections,
            onBookClick        = onBookClick,
            onShuffle          = { viewModel.shuffleForYou() },
            onTitleClick       = { viewModel.loadBooksForCollection(firstCollection.id) },
        )
    }
}
