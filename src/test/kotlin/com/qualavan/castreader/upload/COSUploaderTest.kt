/*
 * Uploads a temporary file through COSUploader with STS credentials from the main API. It then
 * asks the reader service to turn the uploaded key into a document. The test checks that the
 * document is listed only for its user and that its Markdown parses back into the file's
 * paragraphs. All clients come from the NetworkModule providers, so requests go through the same
 * Retrofit and OkHttp setup the app uses, against a StubServer stopped after the test.
 */
package com.qualavan.castreader.upload

import android.app.Application
import android.net.Uri
import com.qualavan.castreader.data.model.ProcessingStatus
import com.qualavan.castreader.di.NetworkModule
import com.qualavan.castreader.util.MarkdownParser
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class COSUploaderTest {
    @get:Rule val folder = TemporaryFolder()
    private val server = StubServer.start()
    private val client = NetworkModule.provideOkHttpClient()
    private val moshi = NetworkModule.provideMoshi()
    private val api = NetworkModule.provideCastReaderApi(NetworkModule.provideMainRetrofit(client, moshi))
    private val readerApi = NetworkModule.provideReaderServiceApi(NetworkModule.provideReaderRetrofit(client, moshi))
    private val uploader = COSUploader(RuntimeEnvironment.getApplication(), client)

    @After fun stop() = server.stop()

    @Test
    fun anUploadedFileBecomesADocumentInItsUsersList() = runBlocking {
        val file = folder.newFile("notes.txt").apply { writeText("# Notes\n\nThe fox went over the hill.\n") }
        val sts = api.getSTSCredentials().sts!!
        val progress = mutableListOf<Float>()
        // The progress callback must report exactly 0.5 and then 1. getOrThrow turns an upload
        // failure into a test failure here.
        val uploaded = uploader.upload(sts, Uri.fromFile(file), "notes.txt") { progress += it }.getOrThrow()
        assertEquals(listOf(0.5f, 1f), progress)
        // The stored key has the "uploads/" prefix and ends with an underscore and the original
        // file name.
        assertTrue(uploaded.key.startsWith("uploads/") && uploaded.key.endsWith("_notes.txt"))

        // Four plain-text parts are sent in this order: file name, uploaded key, user id and the
        // fourth value.
        val document = readerApi.uploadByUrl("notes.txt".toRequestBody(), uploaded.key.toRequestBody(),
            "user-1".toRequestBody(), "af_heart".toRequestBody()).document!!
        assertEquals(ProcessingStatus.COMPLETED, document.status)
        assertEquals(listOf(document.id), readerApi.getDocuments("user-1").documents!!.map { it.id })
        // Another user's list is empty, so documents are kept per user id.
        assertEquals(emptyList<Any>(), readerApi.getDocuments("user-2").documents)
        val markdown = client.newCall(Request.Builder().url(document.mdUrl!!).build()).execute().body!!.string()
        // The document's Markdown is fetched over HTTP and parsed. The "# Notes" heading comes
        // back as "Notes", followed by the sentence.
        assertEquals(listOf("Notes", "The fox went over the hill."), MarkdownParser.parse(markdown).paragraphs.map { it.text })

        // The store refuses a session token it did not issue.
        assertTrue(uploader.upload(sts.copy(sessionToken = "forged"), Uri.fromFile(file), "notes.txt") {}.isFailure)
    }
}
