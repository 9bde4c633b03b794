package com.qualavan.castreader.ui.screens.explore

import com.qualavan.castreader.data.model.Book

/**
 * UI State for Search Screen
 */
data class SearchUiState(
    val query: String = "",
    val results: List<Book> = emptyList(),
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasSearched: Boolean = false,
    val hasMore: Boolean = true,
    val currentPage: Int = 0,
    val error: String? = null
)
