/*
 * Runs a paged book search and publishes its progress as a single SearchUiState flow. The screen
 * stores the typed text with updateQuery and starts a new search with search. While scrolling, it
 * asks shouldLoadMore and then calls loadMore for the next page. Every request goes through
 * searchBooksV2 with a fixed page size: search resets the list to page 0, and loadMore appends
 * later pages after dropping books whose uid is already shown.
 */
package com.qualavan.castreader.ui.screens.explore

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualavan.castreader.data.model.SearchRequest
import com.qualavan.castreader.data.remote.CastReaderApi
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

private const val TAG = "SearchViewModel"

@HiltViewModel
class SearchViewModel @Inject constructor(
    private val api: CastReaderApi
) : ViewModel() {

    private val _uiState = MutableStateFlow(SearchUiState())
    val uiState: StateFlow<SearchUiState> = _uiState.asStateFlow()

    private val pageSize = 30
    /**
     * Query of the last submitted search, kept apart from the editable text so paging keeps using
     * it after the user types something new; blank until the first search.
     */
    private var currentQuery = ""
    /**
     * Only the page-append request is tracked, so a new search can cancel an append still in
     * flight.
     */
    private var loadMoreJob: Job? = null

    fun updateQuery(query: String) {
        // Only stores the text; nothing is requested until search is called.
        _uiState.update { it.copy(query = query) }
    }

    fun search() {
        val query = _uiState.value.query.trim()
        // The text is trimmed first, so input such as "  " does nothing and leaves the current
        // results in place.
        if (query.isBlank()) return

        currentQuery = query
        // Cancelling here keeps a late page from the previous query out of the new list.
        loadMoreJob?.cancel()

        // The list is cleared before the request so the screen shows loading instead of stale
        // results.
        _uiState.update {
            it.copy(
                isLoading = true,
                results = emptyList(),
                currentPage = 0,
                hasMore = true,
                error = null
            )
        }

        viewModelScope.launch {
            try {
                val response = api.searchBooksV2(
                    SearchRequest(
                        text = query,
                        pageSize = pageSize,
                        pageNumber = 0
                    )
                )

                // A missing data block or list counts as zero results, not as an error.
                val results = response.data?.list ?: emptyList()

                Log.d(TAG, "search: API returned ${results.size} books")

                // A full page means more may exist: with pageSize 30, 30 results sets hasMore true
                // and 29 sets it false.
                _uiState.update {
                    it.copy(
                        results = results,
                        isLoading = false,
                        hasSearched = true,
                        hasMore = results.size >= pageSize,
                        currentPage = 0
                    )
                }
            } catch (e: Exception) {
                Log.e(TAG, "search failed", e)
                // The list stays empty and only the message is added, with a fixed fallback when
                // the exception has none.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        hasSearched = true,
                        error = e.message ?: "Search failed"
                    )
                }
            }
        }
    }

    fun loadMore() {
        val state = _uiState.value
        // Stops a second append, an append during a fresh search, paging past the end, or paging
        // before any search.
        if (state.isLoading || state.isLoadingMore || !state.hasMore || currentQuery.isBlank()) {
            Log.d(TAG, "loadMore skipped: isLoading=${state.isLoading}, isLoadingMore=${state.isLoadingMore}, hasMore=${state.hasMore}")
            return
        }

        val nextPage = state.currentPage + 1
        // Pages count from 0, so page 2 starts at 2 * 30 = 60; the offset is only logged.
        val offset = nextPage * pageSize

        Log.d(TAG, "loadMore: requesting page $nextPage (offset=$offset), current results count: ${state.results.size}")

        _uiState.update { it.copy(isLoadingMore = true) }

        loadMoreJob = viewModelScope.launch {
            try {
                val response = api.searchBooksV2(
                    SearchRequest(
                        text = currentQuery,
                        pageSize = pageSize,
                        pageNumber = nextPage
                    )
                )

                val newResults = response.data?.list ?: emptyList()

                Log.d(TAG, "loadMore: API returned ${newResults.size} books for offset $offset")

                // Deduplicate results based on book uid
                val existingUids = _uiState.value.results.map { it.uid }.toSet()
                // Checked against the list as it stands when the response arrives.
                val deduplicatedNewResults = newResults.filter { it.uid !in existingUids }

                Log.d(TAG, "loadMore: after dedup, adding ${deduplicatedNewResults.size} new books (filtered ${newResults.size - deduplicatedNewResults.size} duplicates)")

                // hasMore uses the size before filtering, so a full page of duplicates still
                // allows another request.
                _uiState.update {
                    it.copy(
                        results = it.results + deduplicatedNewResults,
                        isLoadingMore = false,
                        hasMore = newResults.size >= pageSize,
                        currentPage = nextPage
                    )
                }

                Log.d(TAG, "loadMore: total results now: ${_uiState.value.results.size}")
            } catch (e: Exception) {
                Log.e(TAG, "loadMore failed", e)
                // currentPage is left unchanged, so the next loadMore asks for the same page
                // again.
                _uiState.update { it.copy(isLoadingMore = false) }
            }
        }
    }

    /**
     * True within the last three items: with 60 results, index 57 or higher qualifies.
     */
    fun shouldLoadMore(currentIndex: Int): Boolean {
        val state = _uiState.value
        return currentIndex >= state.results.size - 3 &&
               state.hasMore &&
               !state.isLoadingMore &&
               !state.isLoading
    }
}
