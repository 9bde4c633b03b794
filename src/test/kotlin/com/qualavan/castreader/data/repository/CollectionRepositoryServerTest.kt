/*
 * Reads collections, their books and genre counts through CollectionRepository against StubServer,
 * with the app's web API wiring and a fresh preferences file per test.
 */
package com.qualavan.castreader.data.repository

import android.app.Application
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.qualavan.castreader.di.NetworkModule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CollectionRepositoryServerTest {
    @get:Rule val folder = TemporaryFolder()
    private val server = StubServer.start()
    private val moshi = NetworkModule.provideMoshi()
    /**
     * newFile reserves a unique name in the temp folder, and delete() removes the file it made, so
     * the DataStore starts without one.
     */
    private val dataStore by lazy { PreferenceDataStoreFactory.create { folder.newFile("prefs.preferences_pb").apply { delete() } } }

    private fun repository() = CollectionRepository(
        NetworkModule.provideWebApi(NetworkModule.provideWebRetrofit(NetworkModule.provideOkHttpClient(), moshi)), dataStore, moshi)

    @After fun stop() = server.stop()

    @Test
    fun collectionsTheirBooksAndGenresComeFromTheServer() = runBlocking {
        val repository = repository()
        assertEquals(listOf("staff-picks", "Adventure", "Fairy Tale", "Mystery", "read-aloud"), repository.getCollections().getOrThrow().map { it.id })
        // A collection named after a genre gathers that genre's books; a curated one lists its own.
        val books = repository.getMultipleCollectionBooks(listOf("Fairy Tale", "staff-picks", "no-such-collection"))
        assertEquals(listOf("clockwork-fox", "baker-who-sang"), books.getValue("Fairy Tale").map { it.uid })
        assertEquals(listOf("voyage-to-the-glass-moon", "missing-teacup", "lighthouse-keepers-daughter"),
            books.getValue("staff-picks").map { it.uid })
        assertEquals(emptyList<Any>(), books.getValue("no-such-collection"))
        // limit = 3 keeps the first three genres, each with its book count.
        assertEquals(listOf("Adventure" to 3, "Fairy Tale" to 2, "Humor" to 2),
            repository.getGenres(limit = 3).getOrThrow().map { it.name to it.count })
    }
}
