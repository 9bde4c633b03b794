/*
 * Immutable snapshot of one genre's paged book list, paging position, loading flag and last error.
 */
package com.qualavan.castreader.ui.screens.explore

import com.qualavan.castreader.data.model.Book

data class CategoryListUiState(
    val genre: String = "",
    val books: List<Book> = emptyList(),
    val currentPage: Int = 1,
    val hasMore: Boolean = true,
    val isLoading: Boolean = false,
    val error: String? = null,
)
