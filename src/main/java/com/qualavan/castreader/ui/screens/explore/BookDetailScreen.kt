package com.qualavan.castreader.ui.screens.explore

import androidx.compose.runtime.Composable
import com.qualavan.castreader.data.model.BookDetail

@Composable
fun BookDetailScreen(bookId: String, onBack: () -> Unit, onStartPlayback: (BookDetail) -> Unit) {
}
