/*
 * Holds the immutable snapshot of import screen state that the bottom sheet reads through a State
 * wrapper.
 */
package com.qualavan.castreader.ui.screens.import_feature

import com.qualavan.castreader.data.model.Document
import com.qualavan.castreader.data.model.EPUBBook

/**
 * textTitle and textInput back the two fields of the text entry form.
 */
data class ImportUiState(
    val isUploading: Boolean = false,
    val uploadProgress: Float = 0f,
    val uploadResult: UploadResult? = null,
    val uploadedDocument: Document? = null,
    val epubBook: EPUBBook? = null,
    val error: String? = null,
    val textInput: String = "",
    val textTitle: String = ""
)
