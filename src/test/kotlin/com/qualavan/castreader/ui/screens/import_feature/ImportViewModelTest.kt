/*
 * Checks how ImportViewModel turns each reply of the upload-by-url call into a UI result. The API,
 * the COSUploader and the VisitorService are built from NetworkModule against the StubServer.
 * ReaderServiceApi is replaced by an object whose uploadByUrl returns the reply under test.
 * stateAfterUploading uploads a picked file and polls the state until isUploading clears. The test
 * then compares uploadResult, uploadedDocument and error for each reply.
 */
package com.qualavan.castreader.ui.screens.import_feature

import android.app.Application
import android.os.Looper
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.qualavan.castreader.data.local.VisitorService
import com.qualavan.castreader.data.model.Document
import com.qualavan.castreader.data.model.EPUBBook
import com.qualavan.castreader.data.model.TTSRequest
import com.qualavan.castreader.data.model.UploadResponse
import com.qualavan.castreader.data.remote.ReaderServiceApi
import com.qualavan.castreader.di.NetworkModule
import com.qualavan.castreader.upload.COSUploader
import java.io.File
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.StubServer

/** Where each reply of async-md-upload-by-url leads; credentials and the object store come from the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImportViewModelTest {
    @get:Rule val folder = TemporaryFolder()
    private val server = StubServer.start()
    private val context = RuntimeEnvironment.getApplication()
    private val client = NetworkModule.provideOkHttpClient()
    private val api = NetworkModule.provideCastReaderApi(NetworkModule.provideMainRetrofit(client, NetworkModule.provideMoshi()))
    /**
     * Lazy because the TemporaryFolder rule creates its root only once the test starts; reading
     * folder.root while the instance is being built would throw.
     */
    private val visitorService by lazy { VisitorService(PreferenceDataStoreFactory.create { File(folder.root, "v.preferences_pb") }) }

    @After fun stop() = server.stop()

    private fun stateAfterUploading(fileName: String, reply: UploadResponse): ImportUiState {
        // Calling any member other than uploadByUrl throws, and that failure shows up in the
        // resulting state or the test.
        val readerApi = object : ReaderServiceApi {
            override suspend fun getDocuments(userId: String, limit: Int, offset: Int) = error("unused")
            override suspend fun uploadByUrl(name: RequestBody, url: RequestBody, visitorId: RequestBody, ttsVoice: RequestBody) = reply
            override suspend fun uploadEPUB(file: MultipartBody.Part, userId: RequestBody, voiceId: RequestBody) = error("unused")
            override suspend fun generateTTS(request: TTSRequest) = error("unused")
        }
        val viewModel = ImportViewModel(context, api, readerApi, COSUploader(context, client), visitorService)
        // The cases differ only in the file's name and extension; each file holds the same bytes.
        viewModel.uploadFile(pickable(folder.newFile(fileName).apply { writeText("bytes") }))
        // Polls up to 200 times with 25 ms sleeps, about 5 seconds in all, idling the main looper
        // each round so work posted to it runs; the first state with isUploading false is
        // returned.
        repeat(200) {
            if (!viewModel.uiState.value.isUploading) return viewModel.uiState.value
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Reached only if isUploading stayed true through all 200 rounds.
        error("upload of $fileName did not finish")
    }

    @Test
    fun repliesLeadToTheirResults() {
        // The document sets id, name, mdUrl, thumbnail and both counts, so the book made from it
        // below can be checked field by field: thumbnail becomes cover and the rest carry over.
        val document = Document(id = "d1", name = "Sea Tales", mdUrl = "md", thumbnail = "png", wordCount = 9, chapterCount = 2)
        val book = EPUBBook(id = "b1", title = "Sea Tales")

        // A book wins whatever the file's name.
        assertEquals(UploadResult.EpubReady(book), stateAfterUploading("a.txt", UploadResponse(true, document, book)).uploadResult)
        // A bare document of an .epub is opened as a book made from it.
        assertEquals(UploadResult.EpubReady(EPUBBook(id = "d1", title = "Sea Tales", cover = "png", mdUrl = "md", wordCount = 9, chapterCount = 2)),
            stateAfterUploading("b.EPUB", UploadResponse(true, document)).uploadResult)
        // Any other document is still being processed; it is kept for the library.
        val pdf = stateAfterUploading("c.pdf", UploadResponse(true, document))
        // Pairs let one assertion check both the result and the kept document, and a failure
        // prints both.
        assertEquals(UploadResult.AsyncProcessing() to document, pdf.uploadResult to pdf.uploadedDocument)
        // A refusal without a message still says that the server was not told.
        val refused = stateAfterUploading("d.pdf", UploadResponse(false))
        assertEquals(null to "Failed to notify server", refused.uploadResult to refused.error)
    }
}
