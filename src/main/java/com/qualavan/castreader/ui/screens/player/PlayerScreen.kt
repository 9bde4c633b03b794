package com.qualavan.castreader.ui.screens.player

import androidx.compose.runtime.Composable
import com.qualavan.castreader.data.model.BookDetail
import com.qualavan.castreader.data.model.Document
import com.qualavan.castreader.data.model.EPUBBook
import com.qualavan.castreader.data.model.TextInputData

@Composable
fun PlayerScreen(
    currentBook: BookDetail?,
    currentDocument: Document?,
    currentTextInput: TextInputData?,
    currentEpubBook: EPUBBook?,
    onBack: () -> Unit
) {
}
