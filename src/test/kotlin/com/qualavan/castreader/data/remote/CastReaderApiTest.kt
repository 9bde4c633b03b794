/*
 * Runs the Retrofit CastReaderApi built by NetworkModule against StubServer's six-book catalogue.
 * It checks search matching with pages counted from zero, genre listing with pages counted from
 * one, and a book detail whose content URL the same OkHttp client can fetch. JUnit makes a new
 * instance per test, so each test starts its own server, and @After stops it.
 */
package com.qualavan.castreader.data.remote

import com.qualavan.castreader.data.model.SearchRequest
import com.qualavan.castreader.di.NetworkModule
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.StubServer

class CastReaderApiTest {
    private val server = StubServer.start()
    private val client: OkHttpClient = NetworkModule.provideOkHttpClient()
    /**
     * The API is built on the same client the test later uses to fetch book content.
     */
    private val api = NetworkModule.provideCastReaderApi(NetworkModule.provideMainRetrofit(client, NetworkModule.provideMoshi()))

    @After fun stop() = server.stop()

    /**
     * Search pages start at 0. The data!! fails the test if a reply carries no data.
     */
    private fun search(text: String, pageSize: Int = 30, pageNumber: Int = 0) =
        runBlocking { api.searchBooksV2(SearchRequest(text = text, pageSize = pageSize, pageNumber = pageNumber)).data!! }

    @Test
    fun searchMatchesTitleAuthorOrTextAndPagesFromZero() {
        assertEquals(listOf("missing-teacup"), search("Teacup").list!!.map { it.uid })
        assertEquals(listOf("voyage-to-the-glass-moon"), search("cornelia vance").list!!.map { it.uid })
        assertEquals(listOf("clockwork-fox", "baker-who-sang"), search("bread").list!!.map { it.uid })
        // Two words that each fit a different book find nothing.
        assertEquals(0, search("fox moon").count)
        // Every book has "said" in its text: six books, four on page 0 and two on page 1.
        val first = search("said", pageSize = 4, pageNumber = 0)
        val second = search("said", pageSize = 4, pageNumber = 1)
        assertEquals(listOf(6, 4, 2), listOf(first.count, first.list!!.size, second.list!!.size))
        assertEquals(6, (first.list!! + second.list!!).map { it.uid }.toSet().size)
    }

    @Test
    fun genrePagesCountFromOne() = runBlocking {
        assertEquals(listOf("Adventure", "Fairy Tale", "Humor", "Mystery", "Science Fiction"), api.getGenres().list)
        // Genre pages start at 1: page 1 of size 2 holds two of the three Adventure books, and
        // page 2 holds the last.
        val first = api.getBooksByGenre(1, 2, "Adventure").data!!
        val second = api.getBooksByGenre(2, 2, "Adventure").data!!
        assertEquals(listOf(3, 2, 1), listOf(first.count, first.list!!.size, second.list!!.size))
        assertTrue((first.list!! + second.list!!).all { "Adventure" in it.genre!! })
        assertEquals(3, (first.list!! + second.list!!).map { it.uid }.toSet().size)
    }

    @Test
    fun bookDetailNamesRelatedBooksAndContentTheAppCanFetch() = runBlocking {
        val detail = api.getBookDetail("clockwork-fox").data!!
        assertEquals("Henry Ashdown", detail.book!!.metadata!!.author)
        assertEquals(listOf("baker-who-sang"), detail.relatedBooks!!.map { it.uid })
        assertEquals(listOf("The Key", "The Road"), detail.book!!.indices!!.map { it.text })
        // The content field is a full URL that the server itself serves.
        val html = client.newCall(Request.Builder().url(detail.book!!.content!!).build()).execute().body!!.string()
        assertTrue(html.contains("said Rusk"))
    }
}
