package com.qualavan.castreader.ui.screens.import_feature

import androidx.compose.runtime.Composable
import com.qualavan.castreader.data.model.EPUBBook
import com.qualavan.castreader.data.model.TextInputData

@Composable
fun ImportBottomSheet(
    onDismiss: () -> Unit,
    onNavigateToTextPlayer: (TextInputData) -> Unit,
    onNavigateToEpubPlayer: (EPUBBook) -> Unit,
    onNavigateToLibrary: () -> Unit
) {
}
