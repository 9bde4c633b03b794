/*
 * Drives CharacterRepository through one book's character analysis against StubServer. Before
 * analysis there are no characters and no protocol. Afterwards there are Narrator plus two
 * characters and eight dialogues, then an avatar is made for one character. The repository is
 * wired from the normal and long-timeout web APIs, and dialogue placement is checked with the
 * app's own HtmlParser and DialogueMatcher.
 */
package com.qualavan.castreader.data.repository

import android.app.Application
import com.qualavan.castreader.di.NetworkModule
import com.qualavan.castreader.util.DialogueMatcher
import com.qualavan.castreader.util.HtmlParser
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CharacterRepositoryTest {
    private val server = StubServer.start()
    private val client = NetworkModule.provideOkHttpClient()
    private val moshi = NetworkModule.provideMoshi()
    private val repository = CharacterRepository(
        NetworkModule.provideWebApi(NetworkModule.provideWebRetrofit(client, moshi)),
        NetworkModule.provideLongTimeoutWebApi(NetworkModule.provideLongTimeoutWebRetrofit(NetworkModule.provideLongTimeoutOkHttpClient(), moshi)))

    @After fun stop() = server.stop()

    private fun get(url: String) = client.newCall(Request.Builder().url(url).build()).execute()

    @Test
    fun analysingABookGivesItsCharactersDialoguesAndAvatars() = runBlocking {
        val book = "missing-teacup"
        // Before analysis the character list is an empty success, while the protocol call fails.
        assertEquals(emptyList<Any>(), repository.getCharacters(book).getOrThrow())
        assertFalse(repository.isAnalyzed(book))
        assertTrue(repository.getProtocol(book).isFailure)

        val analysis = repository.analyzeBook(book).getOrThrow().data!!
        assertEquals(listOf(2, 8), listOf(analysis.totalCharacters, analysis.totalDialogues))
        assertTrue(repository.isAnalyzed(book))
        val characters = repository.getCharacters(book).getOrThrow()
        assertEquals(listOf("Narrator", "Agatha", "Hollis"), characters.map { it.name })
        // drop(1) leaves out Narrator; the other two carry gender and age from the analysis.
        assertEquals(listOf("F" to 72, "M" to 50), characters.drop(1).map { it.gender to it.age })

        // Each dialogue lies in the paragraph its index names, as the app parses the book, and the
        // player's matcher finds it there.
        val protocol = repository.getProtocol(book).getOrThrow()
        val paragraphs = HtmlParser.parse(get("${server.url}books/$book.html").body!!.string()).paragraphs
        assertEquals(8, protocol.dialogues!!.size)
        // Grouping by paragraph index hands the matcher all of a paragraph's dialogues at once,
        // and it must place every one of them.
        for ((para, dialogues) in protocol.dialogues!!.groupBy { it.para }) {
            assertEquals(dialogues.size, DialogueMatcher.findDialoguePositions(paragraphs[para].text, dialogues).size)
        }
        // getValue throws unless every speaker id is in chars, and only the two named characters
        // speak.
        assertEquals(setOf("Agatha", "Hollis"), protocol.dialogues!!.map { protocol.chars!!.getValue(it.spk).n }.toSet())

        val hollis = characters.first { it.name == "Hollis" }
        val avatarUrl = repository.generateAvatar(book, hollis.id).getOrThrow()
        // Generating an avatar also writes the returned URL into the repository's cached
        // characters.
        assertEquals(avatarUrl, repository.getCachedCharacters(book)!!.first { it.id == hollis.id }.avatarUrl)
        assertEquals("image/png", get(avatarUrl).header("Content-Type"))
        // An unknown character id gives a failed Result instead of throwing.
        assertTrue(repository.generateAvatar(book, "no-such-character").isFailure)
    }
}
