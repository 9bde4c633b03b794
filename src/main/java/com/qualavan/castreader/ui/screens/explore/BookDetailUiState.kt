/*
 * Immutable snapshot of the book detail screen: the loaded book, a loading flag and an error
 * message.
 */
package com.qualavan.castreader.ui.screens.explore

import com.qualavan.castreader.data.model.BookDetail

data class BookDetailUiState(
    val bookDetail: BookDetail? = null,
    val isLoading: Boolean = false,
    val error: String? = null
)
