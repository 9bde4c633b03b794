package com.qualavan.castreader.ui.screens.explore

import androidx.compose.runtime.Composable
import com.qualavan.castreader.data.model.Book

@Composable
fun CategoryListScreen(genre: String, onBack: () -> Unit, onBookClick: (Book) -> Unit) {
}
