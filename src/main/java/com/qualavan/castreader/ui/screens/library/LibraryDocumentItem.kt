package com.qualavan.castreader.ui.screens.library

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.qualavan.castreader.data.model.Document

/**
 * Library document item content: shows a card for the document at the given index.
 */
internal class LibraryDocumentItem(
    private val items: List<Document>,
    private val onDocumentClick: (Document) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val document = items[index]
        // Keyed on both callback and document, so the click lambda stays the same instance across
        // recompositions and is rebuilt only when either changes.
        val onClick = remember(onDocumentClick, document) { { onDocumentClick(document) } }

        DocumentCard(
            document = document,
            onClick = onClick
        )
    }
}
