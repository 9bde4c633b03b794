/*
 * Loads a genre's books from the API page by page into one state flow that the UI observes, and
 * uses a cached list when one exists. loadBooks resets the state for a new genre and asks for page
 * 1, while loadMore asks for the page after currentPage. Both go through loadPage, which merges
 * the result into the state and writes it to the cache. Only the most recently launched job is
 * held in loadJob.
 */
package com.qualavan.castreader.ui.screens.explore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.qualavan.castreader.data.cache.CacheManager
import com.qualavan.castreader.data.remote.CastReaderApi
import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

@HiltViewModel
class CategoryListViewModel @Inject constructor(
    private val api: CastReaderApi,
    private val cacheManager: CacheManager,
) : ViewModel() {
    private val _uiState = MutableStateFlow(CategoryListUiState())
    val uiState: StateFlow<CategoryListUiState> = _uiState.asStateFlow()
    private val pageSize = 20
    private var loadJob: Job? = null

    fun loadBooks(genre: String) {
        // Skip if same genre and data already loaded
        if (_uiState.value.genre == genre && _uiState.value.books.isNotEmpty()) return
        // Cancels a load still running for the earlier genre, so its late result cannot overwrite
        // the state for the new genre.
        loadJob?.cancel()
        // Check cache
        cacheManager.getCategoryBooks(genre)?.let { cached ->
            _uiState.update { it.copy(genre = genre, books = cached.books, currentPage = cached.currentPage, hasMore = cached.hasMore, isLoading = false, error = null) }
            return
        }
        // currentPage 0 marks that no page has loaded yet, and page 1 is requested next.
        _uiState.update { it.copy(genre = genre, books = emptyList(), currentPage = 0, hasMore = true, isLoading = true, error = null) }
        loadPage(genre, 1)
    }

    fun loadMore() {
        val state = _uiState.value
        // Stops a second request while one is running, and stops requests after the last page.
        if (state.isLoading || !state.hasMore) return
        _uiState.update { it.copy(isLoading = true) }
        loadPage(state.genre, state.currentPage + 1)
    }

    private fun loadPage(genre: String, page: Int) {
        loadJob = viewModelScope.launch {
            try {
                val response = api.getBooksByGenre(page = page, pageSize = pageSize, genre = genre)
                val newBooks = response.data?.list ?: emptyList()
                val total = response.data?.count ?: 0
                // With pageSize 20 and a total of 45, page 2 returns 20 books and 40 < 45, so
                // hasMore is true. Page 3 returns 5 books, so hasMore is false.
                val hasMore = newBooks.size >= pageSize && page * pageSize < total
                // Page 1 replaces the whole list. Later pages append only books whose uid is not
                // already in the list.
                _uiState.update { state ->
                    val allBooks = if (page == 1) newBooks else {
                        (state.books + newBooks.filter { nb -> state.books.none { it.uid == nb.uid } })
                    }
                    // Cache
                    if (page == 1) {
                        cacheManager.setCategoryBooks(genre, allBooks, page, hasMore)
                    } else {
                        cacheManager.appendCategoryBooks(genre, newBooks, page, hasMore)
                    }
                    state.copy(books = allBooks, currentPage = page, hasMore = hasMore, isLoading = false, error = null)
                }
            } catch (e: Exception) {
                // Rethrows cancellation so that a cancelled load does not show up as an error.
                if (e is CancellationException) throw e
                _uiState.update { it.copy(isLoading = false, error = e.message ?: "Failed to load") }
            }
        }
    }
}
