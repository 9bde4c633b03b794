/*
 * Loads one book's detail through three tiers (an in-memory cache, a disk cache, then the network
 * API) and publishes each result as an immutable state flow. loadBookDetail is the entry point. A
 * hit in either cache shows the stored book at once, then starts a background network refresh that
 * overwrites both caches and the displayed book. Only a miss in both caches goes through
 * loadFromNetwork, which is the only path that sets the loading flag or an error message. Each
 * time a book is shown, its id is also recorded as recently visited.
 */
package com.qualavan.castreader.ui.screens.explore

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualavan.castreader.data.cache.CacheManager
import com.qualavan.castreader.data.local.VisitorService
import com.qualavan.castreader.data.remote.CastReaderApi
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

@HiltViewModel
class BookDetailViewModel @Inject constructor(
    private val api: CastReaderApi,
    private val cacheManager: CacheManager,
    private val visitorService: VisitorService
) : ViewModel() {

    companion object {
        private const val TAG = "BookDetailViewModel"
    }

    /**
     * Only this class writes the state; the UI reads the read-only view below. Every change goes
     * through update with copy, so fields that are not named keep their values.
     */
    private val _uiState = MutableStateFlow(BookDetailUiState())
    val uiState: StateFlow<BookDetailUiState> = _uiState.asStateFlow()

    fun loadBookDetail(bookId: String) {
        Log.d(TAG, "loadBookDetail: bookId=$bookId")

        // 1. Check memory cache — show immediately if available
        val cached = cacheManager.getBookDetail(bookId)
        if (cached != null) {
            Log.d(TAG, "loadBookDetail: found in memory cache")
            // error is cleared here so that a message left by an earlier failed load does not stay
            // on screen beside the cached book.
            _uiState.update { it.copy(bookDetail = cached, isLoading = false, error = null) }
            trackRecentBook(bookId)
            refreshInBackground(bookId)
            return
        }

        // 2. Check disk cache (async) — populate memory cache
        viewModelScope.launch {
            // This runs in a coroutine, so loadBookDetail returns before the disk lookup finishes;
            // the memory check above is the only synchronous path.
            val diskCached = cacheManager.loadBookDetailFromDisk(bookId)
            if (diskCached != null) {
                Log.d(TAG, "loadBookDetail: found in disk cache")
                // Copies the disk result into memory so that a later call for the same id takes
                // the synchronous branch.
                cacheManager.setBookDetail(bookId, diskCached)
                _uiState.update { it.copy(bookDetail = diskCached, isLoading = false, error = null) }
                trackRecentBook(bookId)
                refreshInBackground(bookId)
                return@launch
            }

            // 3. Network fetch (first time)
            loadFromNetwork(bookId)
        }
    }

    private suspend fun loadFromNetwork(bookId: String) {
        // Sets loading before the request; each branch below sets it back to false.
        _uiState.update { it.copy(isLoading = true, error = null) }

        try {
            Log.d(TAG, "loadBookDetail: calling API...")
            val response = api.getBookDetail(bookId)
            Log.d(TAG, "loadBookDetail: response success=${response.success}")

            val bookDetail = response.data?.book
            if (bookDetail != null) {
                Log.d(TAG, "loadBookDetail: got book detail, uid=${bookDetail.uid}")
                cacheManager.setBookDetail(bookId, bookDetail)
                cacheManager.saveBookDetailToDisk(bookId, bookDetail)
                trackRecentBook(bookId)
                _uiState.update { it.copy(bookDetail = bookDetail, isLoading = false) }
            } else {
                Log.w(TAG, "loadBookDetail: bookDetail is null")
                // A response without book data is shown as "Book not found", and nothing is
                // cached.
                _uiState.update { it.copy(isLoading = false, error = "Book not found") }
            }
        } catch (e: Exception) {
            Log.e(TAG, "loadBookDetail: error", e)
            // Shows the exception's message if it has one, otherwise a fixed fallback text.
            _uiState.update { it.copy(isLoading = false, error = e.message ?: "Failed to load book details") }
        }
    }

    private fun refreshInBackground(bookId: String) {
        viewModelScope.launch {
            try {
                Log.d(TAG, "refreshInBackground: bookId=$bookId")
                val response = api.getBookDetail(bookId)
                // If the response has no book, the cached book stays on screen unchanged.
                val bookDetail = response.data?.book ?: return@launch

                cacheManager.setBookDetail(bookId, bookDetail)
                cacheManager.saveBookDetailToDisk(bookId, bookDetail)
                // Only bookDetail is replaced here; isLoading and error keep their current values.
                _uiState.update { it.copy(bookDetail = bookDetail) }
                Log.d(TAG, "refreshInBackground: updated with fresh data")
            } catch (e: Exception) {
                // A failure is only logged, because the cached book is already on screen.
                Log.e(TAG, "refreshInBackground: error (silent)", e)
            }
        }
    }

    private fun trackRecentBook(bookId: String) {
        // The recording runs in its own coroutine, and its result or failure is not observed here.
        viewModelScope.launch {
            visitorService.addRecentBook(bookId)
        }
    }
}
