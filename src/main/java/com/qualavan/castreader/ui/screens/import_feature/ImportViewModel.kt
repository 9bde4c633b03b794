/*
 * Holds the import screen's state and runs two upload paths into remote storage and the reader
 * backend. uploadFile takes a picked content Uri, reads its display name, then uploadToCOS fetches
 * temporary credentials, uploads the file through COSUploader, notifies the backend with the
 * stored key and turns the reply into an UploadResult. uploadText publishes its result at once and
 * uploads a temporary .txt copy in the background. Every step writes to one MutableStateFlow,
 * which the screen reads through uiState.
 */
package com.qualavan.castreader.ui.screens.import_feature

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualavan.castreader.data.local.VisitorService
import com.qualavan.castreader.data.model.EPUBBook
import com.qualavan.castreader.data.model.TextInputData
import com.qualavan.castreader.data.remote.CastReaderApi
import com.qualavan.castreader.data.remote.ReaderServiceApi
import com.qualavan.castreader.upload.COSUploader
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Hilt injects the application context, which is used only for the content resolver and the cache
 * directory, so no Activity is held.
 */
@HiltViewModel
class ImportViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val api: CastReaderApi,
    private val readerApi: ReaderServiceApi,
    private val cosUploader: COSUploader,
    private val visitorService: VisitorService
) : ViewModel() {

    /**
     * This is the single mutable state holder. Each change goes through update, which retries the
     * lambda if the value changed concurrently, or through a full replacement in resetState.
     */
    private val _uiState = MutableStateFlow(ImportUiState())
    val uiState: StateFlow<ImportUiState> = _uiState.asStateFlow()

    /**
     * Clears any previous error and resets progress before work starts, so the screen shows a
     * fresh upload on each call.
     */
    fun uploadFile(uri: Uri) {
        viewModelScope.launch {
            _uiState.update {
                it.copy(isUploading = true, uploadProgress = 0f, error = null)
            }

            // uploadToCOS catches its own exceptions, so this catch mainly reports a failing
            // display-name query from getFileName.
            try {
                val fileName = getFileName(uri)
                uploadToCOS(uri, fileName)
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(
                        isUploading = false,
                        error = e.message ?: "Upload failed"
                    )
                }
            }
        }
    }

    /**
     * Progress moves in fixed steps: 0.1 before the credential call, 0.2 before the storage
     * upload, 0.2 to 0.8 during it, 0.9 before the backend call, and 1 on success. Each failure
     * path sets isUploading to false and writes an error instead of throwing.
     */
    private suspend fun uploadToCOS(uri: Uri, fileName: String) {
        try {
            // Step 1: Get STS credentials
            Log.d("ImportViewModel", "uploadToCOS: fetching STS credentials...")
            _uiState.update { it.copy(uploadProgress = 0.1f) }
            val stsResponse = api.getSTSCredentials()
            Log.d("ImportViewModel", "uploadToCOS: STS response success=${stsResponse.success}")

            // A response without sts stops the flow here, even if its success flag is true.
            val sts = stsResponse.sts
            if (sts == null) {
                Log.e("ImportViewModel", "uploadToCOS: STS credentials is null")
                _uiState.update {
                    it.copy(isUploading = false, error = "Failed to get upload credentials")
                }
                return
            }
            Log.d("ImportViewModel", "uploadToCOS: STS bucket=${sts.bucket}, region=${sts.region}, prefix=${sts.prefix}")

            // Step 2: Upload to COS
            _uiState.update { it.copy(uploadProgress = 0.2f) }
            Log.d("ImportViewModel", "uploadToCOS: uploading to COS...")
            // The uploader's fraction p is mapped into the 0.2–0.8 band. For example, p = 0.5
            // gives 0.2 + 0.3 = 0.5.
            val uploadResult = cosUploader.upload(
                credentials = sts,
                fileUri = uri,
                fileName = fileName,
                onProgress = { p ->
                    _uiState.update { it.copy(uploadProgress = 0.2f + p * 0.6f) }
                }
            )

            // The storage step's failure is handled in onFailure. An exception thrown while
            // notifying the backend inside onSuccess falls through to the outer catch.
            uploadResult.fold(
                onSuccess = { result ->
                    Log.d("ImportViewModel", "uploadToCOS: COS upload success, key=${result.key}")
                    // Step 3: Notify backend with COS key directly (no polling)
                    _uiState.update { it.copy(uploadProgress = 0.9f) }
                    val visitorId = visitorService.getVisitorId()
                    val isEpub = fileName.endsWith(".epub", ignoreCase = true)

                    val notifyResponse = readerApi.uploadByUrl(
                        name = fileName.toRequestBody("text/plain".toMediaType()),
                        url = result.key.toRequestBody("text/plain".toMediaType()),
                        visitorId = visitorId.toRequestBody("text/plain".toMediaType()),
                        ttsVoice = "af_heart".toRequestBody("text/plain".toMediaType())
                    )
                    Log.d("ImportViewModel", "uploadToCOS: notifyResponse success=${notifyResponse.success}, book=${notifyResponse.book}, document=${notifyResponse.document}")
                    if (notifyResponse.success) {
                        // Derive result from direct response (no polling needed)
                        val uploadResult = when {
                            // A book in the reply takes priority over the document. For an EPUB
                            // with only a document, such as "novel.EPUB" (the case-insensitive
                            // check), an EPUBBook is built from the document fields. Any other
                            // file, such as "notes.pdf", becomes AsyncProcessing.
                            notifyResponse.book != null -> UploadResult.EpubReady(notifyResponse.book)
                            isEpub && notifyResponse.document != null -> UploadResult.EpubReady(
                                EPUBBook(
                                    id = notifyResponse.document.id,
                                    title = notifyResponse.document.name,
                                    cover = notifyResponse.document.thumbnail,
                                    mdUrl = notifyResponse.document.mdUrl,
                                    wordCount = notifyResponse.document.wordCount,
                                    chapterCount = notifyResponse.document.chapterCount
                                )
                            )
                            else -> UploadResult.AsyncProcessing()
                        }
                        // uploadedDocument is stored even for AsyncProcessing, while epubBook is
                        // filled only when the result is EpubReady.
                        _uiState.update {
                            it.copy(
                                isUploading = false,
                                uploadProgress = 1f,
                                uploadResult = uploadResult,
                                uploadedDocument = notifyResponse.document,
                                epubBook = (uploadResult as? UploadResult.EpubReady)?.epubBook
                            )
                        }
                    } else {
                        // The server's own message is shown when present. Progress stays at 0.9
                        // because it is not reset here.
                        _uiState.update {
                            it.copy(
                                isUploading = false,
                                error = notifyResponse.message ?: "Failed to notify server"
                            )
                        }
                    }
                },
                onFailure = { error ->
                    _uiState.update {
                        it.copy(isUploading = false, error = error.message ?: "Upload failed")
                    }
                }
            )
        } catch (e: Exception) {
            // Catches network or uploader exceptions from any step above and turns them into an
            // error message.
            _uiState.update {
                it.copy(isUploading = false, error = e.message ?: "Upload failed")
            }
        }
    }

    /**
     * Blank content stops the call before any state change other than the error, and no result or
     * background work is started.
     */
    fun uploadText(title: String, content: String) {
        if (content.isBlank()) {
            _uiState.update { it.copy(error = "Please enter content") }
            return
        }

        // A blank title falls back to "Untitled", and that name goes into both the TextReady
        // result and the uploaded file name.
        val fileName = if (title.isNotBlank()) title else "Untitled"
        val textInput = TextInputData(title = fileName, content = content)

        // Immediately show success to user
        _uiState.update {
            // The text result is published before any network work, and isUploading is never
            // touched. Failures in the background upload below are only logged and never reach
            // uiState.
            it.copy(uploadResult = UploadResult.TextReady(textInput))
        }

        // Background upload to COS
        viewModelScope.launch {
            // Declared outside the try so the catch block can delete the file if any later step
            // throws.
            var tempFile: File? = null
            try {
                val visitorId = visitorService.getVisitorId()
                // The timestamp suffix keeps repeated uploads with the same title apart. For
                // example, title "a/b" gives "a/b_<millis>.txt" for the remote name, while the
                // local cache file replaces '/' with '_' so it stays inside cacheDir.
                val fullFileName = "${fileName}_${System.currentTimeMillis()}.txt"

                // Write to temp file for COS upload
                tempFile = File(context.cacheDir, fullFileName.replace('/', '_'))
                // The content is copied to disk because the uploader takes a Uri, and a file Uri
                // is made from this copy.
                tempFile.writeText(content)
                val uri = Uri.fromFile(tempFile)

                Log.d("ImportViewModel", "uploadText: background upload starting...")
                val stsResponse = api.getSTSCredentials()
                val sts = stsResponse.sts
                // Missing credentials end the background job quietly, after the cache file is
                // removed.
                if (sts == null) {
                    Log.e("ImportViewModel", "uploadText: STS credentials is null (background)")
                    tempFile.delete()
                    return@launch
                }

                // The progress callback is empty because the text flow has no progress display.
                val uploadResult = cosUploader.upload(
                    credentials = sts,
                    fileUri = uri,
                    fileName = fullFileName,
                    onProgress = { }
                )

                // The cache file is deleted as soon as the upload returns, whether it succeeded or
                // failed, before the backend is notified.
                tempFile.delete()

                // The backend reply is not checked, and both outcomes are only logged.
                uploadResult.fold(
                    onSuccess = { result ->
                        Log.d("ImportViewModel", "uploadText: COS upload success, key=${result.key}, notifying backend...")
                        readerApi.uploadByUrl(
                            name = fullFileName.toRequestBody("text/plain".toMediaType()),
                            url = result.key.toRequestBody("text/plain".toMediaType()),
                            visitorId = visitorId.toRequestBody("text/plain".toMediaType()),
                            ttsVoice = "af_heart".toRequestBody("text/plain".toMediaType())
                        )
                        Log.d("ImportViewModel", "uploadText: background upload complete")
                    },
                    onFailure = { error ->
                        Log.e("ImportViewModel", "uploadText: background upload failed", error)
                    }
                )
            } catch (e: Exception) {
                // Any exception, including one from the backend call, ends here and removes the
                // cache file if it was created.
                Log.e("ImportViewModel", "uploadText: background upload error", e)
                tempFile?.delete()
            }
        }
    }

    /**
     * Holds the typed text in state, so it survives recomposition and stays until resetState is
     * called.
     */
    fun updateTextInput(text: String) {
        _uiState.update { it.copy(textInput = text) }
    }

    fun updateTextTitle(title: String) {
        _uiState.update { it.copy(textTitle = title) }
    }

    /**
     * Replaces the whole state, so text input, title, result and error are all cleared together.
     */
    fun resetState() {
        _uiState.value = ImportUiState()
    }

    /**
     * Clears only the error and leaves progress, result and typed text as they are.
     */
    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    /**
     * Asks the content resolver for DISPLAY_NAME. It returns "unknown" when the query gives no
     * cursor, no rows or no such column, and use closes the cursor on every path.
     */
    private fun getFileName(uri: Uri): String {
        var result = "unknown"
        val cursor = context.contentResolver.query(uri, null, null, null, null)
        cursor?.use {
            if (it.moveToFirst()) {
                val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                // getColumnIndex returns -1 for a missing column, and this check keeps that index
                // from reaching getString.
                if (nameIndex >= 0) {
                    result = it.getString(nameIndex)
                }
            }
        }
        return result
    }

    private fun getFileType(fileName: String): String {
        return when {
            fileName.endsWith(".pdf", ignoreCase = true) -> "pdf"
            fileName.endsWith(".epub", ignoreCase = true) -> "epub"
            fileName.endsWith(".txt", ignoreCase = true) -> "txt"
            fileName.endsWith(".docx", ignoreCase = true) -> "docx"
            fileName.endsWith(".jpg", ignoreCase = true) ||
            fileName.endsWith(".jpeg", ignoreCase = true) ||
            fileName.endsWith(".png", ignoreCase = true) -> "image"
            else -> "unknown"
        }
    }
}
