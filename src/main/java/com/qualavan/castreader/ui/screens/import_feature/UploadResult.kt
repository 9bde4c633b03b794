/*
 * Models the outcomes of an import: a ready EPUB book, captured text input, or background
 * processing with a default user-facing message.
 */
package com.qualavan.castreader.ui.screens.import_feature

import com.qualavan.castreader.data.model.EPUBBook
import com.qualavan.castreader.data.model.TextInputData

sealed class UploadResult {
    data class EpubReady(val epubBook: EPUBBook) : UploadResult()
    data class TextReady(val textInputData: TextInputData) : UploadResult()
    data class AsyncProcessing(val message: String = "File uploaded successfully. Processing in the background. Check your library when complete.") : UploadResult()
}
