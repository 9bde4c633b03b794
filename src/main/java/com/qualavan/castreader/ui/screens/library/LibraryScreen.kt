package com.qualavan.castreader.ui.screens.library

import androidx.compose.runtime.Composable
import com.qualavan.castreader.data.model.Document

@Composable
fun LibraryScreen(onOpenInPlayer: (Document) -> Unit, onImportClick: () -> Unit) {
}
