/*
 * Keeps the current visitor's document list in a StateFlow. loadDocuments either publishes the
 * cached list or fetches from ReaderServiceApi by visitor id, then stores the result in
 * CacheManager and publishes it. init starts a first load that may use the cache, and the screen
 * calls it again with refresh=true to go to the network.
 */
package com.qualavan.castreader.ui.screens.library

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualavan.castreader.data.cache.CacheManager
import com.qualavan.castreader.data.local.VisitorService
import com.qualavan.castreader.data.model.Document
import com.qualavan.castreader.data.remote.ReaderServiceApi
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * isLoading is true only while a network fetch runs. error holds the last failure and is cleared
 * when a new load starts or the cache is served.
 */
data class LibraryUiState(
    val documents: List<Document> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null
)

/**
 * 书架ViewModel：当前访客上传的文档列表
 */
@HiltViewModel
class LibraryViewModel @Inject constructor(
    private val readerApi: ReaderServiceApi,
    private val visitorService: VisitorService,
    private val cacheManager: CacheManager
) : ViewModel() {

    private val _uiState = MutableStateFlow(LibraryUiState())
    val uiState: StateFlow<LibraryUiState> = _uiState.asStateFlow()

    init {
        loadDocuments()
    }

    /**
     * Shows the cached list when it is fresh; refresh skips the cache. A load already running is
     * not started twice.
     */
    fun loadDocuments(refresh: Boolean = false) {
        // A call that arrives while a fetch is running is dropped, not queued, and that includes
        // refresh calls.
        if (_uiState.value.isLoading) return
        if (!refresh) {
            // A cache hit replaces the list and clears the error without making any network
            // request.
            cacheManager.getDocuments()?.let { cached ->
                _uiState.update { it.copy(documents = cached, isLoading = false, error = null) }
                return
            }
        }
        // isLoading is set before the coroutine starts, so a call that arrives while the request
        // is pending returns at the first check.
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            try {
                // A missing documents field becomes an empty list, and that empty list is cached
                // as well.
                val documents = readerApi.getDocuments(userId = visitorService.getVisitorId()).documents ?: emptyList()
                cacheManager.setDocuments(documents)
                _uiState.update { it.copy(documents = documents, isLoading = false) }
            } catch (e: Exception) {
                // On failure the previous documents stay in place. Only isLoading and error
                // change, and the exception's message is used if it has one.
                _uiState.update { it.copy(isLoading = false, error = e.message ?: "Failed to load library") }
            }
        }
    }
}
