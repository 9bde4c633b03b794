/*
 * Hosts the import flow in a modal bottom sheet that is always fully expanded. A document picker
 * and an image picker both feed ImportViewModel.uploadFile. A remembered flag switches the sheet
 * to text entry, and ImportBottomSheetContent draws whichever view is active. An effect watches
 * uploadResult and routes it: text goes to the text player, an EPUB goes to the EPUB player, and
 * async processing shows a toast and opens the library. Each routed result is then reset in the
 * view model.
 */
package com.qualavan.castreader.ui.screens.import_feature

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import com.qualavan.castreader.data.model.EPUBBook
import com.qualavan.castreader.data.model.TextInputData

/**
 * 导入底部弹窗：选择文件、图片或输入文本
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ImportBottomSheet(
    onDismiss: () -> Unit,
    onNavigateToTextPlayer: (TextInputData) -> Unit,
    onNavigateToEpubPlayer: (EPUBBook) -> Unit,
    onNavigateToLibrary: () -> Unit
) {
    val viewModel: ImportViewModel = hiltViewModel()
    val uiState = viewModel.uiState.collectAsState()
    val context = LocalContext.current

    // Documents and images both go through uploadFile: COS upload, then async-md-upload-by-url.
    val filePickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        uri?.let { viewModel.uploadFile(it) }
    }
    // GetContent gives one Uri, or null when the user backs out. A null leaves the state untouched
    // and starts no upload.
    val imagePickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { viewModel.uploadFile(it) }
    }
    // The flag survives recompositions of the sheet but not its removal. It is passed as a
    // MutableState so the content can switch views itself.
    val showTextInput = remember { mutableStateOf(false) }

    // The view model outlives the sheet, so each result is handed on once and then cleared.
    LaunchedEffect(uiState.value.uploadResult) {
        // The effect restarts whenever uploadResult changes, and it reads the value again from
        // uiState at launch.
        when (val result = uiState.value.uploadResult) {
            is UploadResult.TextReady -> onNavigateToTextPlayer(result.textInputData)
            is UploadResult.EpubReady -> onNavigateToEpubPlayer(result.epubBook)
            is UploadResult.AsyncProcessing -> {
                // The toast uses the Context captured at composition, and the library is opened
                // right after it is shown.
                Toast.makeText(context, result.message, Toast.LENGTH_LONG).show()
                onNavigateToLibrary()
            }
            // When resetState puts the key back to null, the effect restarts and ends here, so
            // resetState is not called again in a loop.
            null -> return@LaunchedEffect
        }
        // This runs only after a navigation callback has handled a non-null result, so the same
        // result is not routed twice.
        viewModel.resetState()
    }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ) {
        ImportBottomSheetContent(
            viewModel = viewModel,
            uiState = uiState,
            filePickerLauncher = filePickerLauncher,
            imagePickerLauncher = imagePickerLauncher,
            showTextInput = showTextInput
        )
    }
}
