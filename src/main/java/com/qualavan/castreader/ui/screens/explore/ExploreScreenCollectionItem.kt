/*
 * Renders one collection row of the explore list. It looks up the collection's books and loading
 * flag in the shared state by collection id. Its view-all and load callbacks both carry that same
 * id.
 */
package com.qualavan.castreader.ui.screens.explore

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.qualavan.castreader.data.model.Book

internal class ExploreScreenCollectionItem(
    private val onBookClick: (Book) -> Unit,
    private val onCategoryClick: (String) -> Unit,
    private val viewModel: ExploreViewModel,
    private val uiState: State<ExploreUiState>
) {
    /**
     * Index 0 maps to collections[1], index 2 to collections[3], so callers must keep index below
     * collections.size - 1 or the list lookup throws.
     */
    @Composable
    fun invoke(item: LazyItemScope, index: Int) {
        // The first collection is shown elsewhere, so items start at the second one
        val collection = uiState.value
            .collections[index + 1]
        // A collection with no entry in collectionBooks yet is shown with an empty book list.
        val book = uiState.value
            .collectionBooks[collection.id] ?: emptyList()
        val loading = uiState.value
            .loadingCollections.contains(collection.id)
        // Keying on collection rebuilds both lambdas when this slot shows a different collection,
        // so they never keep a stale id.
        val onViewAllClick = remember(onCategoryClick, collection) {
            { onCategoryClick.invoke(collection.id) }
        }
        val onLoadRequest = remember(viewModel, collection) {
            { viewModel.loadBooksForCollection(collection.id) }
        }
        CollectionSection(collection, book, loading, onBookClick, onViewAllClick, onLoadRequest)
    }
}
