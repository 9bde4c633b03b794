/*
 * Renders the import bottom sheet as one of two views, chosen by the caller-owned showTextInput
 * flag: a text entry form or the list of import options. Every displayed value is read from
 * uiState, and edits, submission and error clearing go to the view model. File and image choices
 * are handed to the two activity result launchers, and their results reach whoever registered
 * those launchers, not this function.
 */
package com.qualavan.castreader.ui.screens.import_feature

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

@Composable
fun ImportBottomSheetContent(
    viewModel: ImportViewModel,
    uiState: State<ImportUiState>,
    filePickerLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    imagePickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    showTextInput: MutableState<Boolean>
) {
    // Cancel sets the flag back to false to return to the options view and calls clearError,
    // because both views show the same error field from uiState.
    if (showTextInput.value) {
        // Text input form with title and content
        TextInputContent(
            title = uiState.value.textTitle,
            text = uiState.value.textInput,
            isUploading = uiState.value.isUploading,
            error = uiState.value.error,
            onTitleChange = { viewModel.updateTextTitle(it) },
            onTextChange = { viewModel.updateTextInput(it) },
            onSubmit = { viewModel.uploadText(uiState.value.textTitle, uiState.value.textInput) },
            onCancel = { 
                showTextInput.value = false
                viewModel.clearError()
            }
        )
    } else {
        // Options content
        ImportOptionsContent(
            isUploading = uiState.value.isUploading,
            uploadProgress = uiState.value.uploadProgress,
            error = uiState.value.error,
            onPdfClick = {
                filePickerLauncher.launch(
                    arrayOf(
                        "application/pdf",
                        "application/epub+zip",
                        "text/plain",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                    )
                )
            },
            onTextClick = { showTextInput.value = true },
            onImageClick = {
                imagePickerLauncher.launch("image/*")
            },
            onDismiss = { viewModel.clearError() }
        )
    }
}
