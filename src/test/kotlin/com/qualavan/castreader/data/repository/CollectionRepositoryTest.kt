/*
 * Checks CollectionRepository's caching through a scripted WebApi. Collections and each
 * collection's books are kept in memory and in a DataStore for 30 minutes, and genres for an hour.
 * Unsuccessful replies fill no cache, and a batch lookup asks for each id once. The tests age
 * entries by writing their timestamp keys back in time, then call clearCache so the next read goes
 * past memory to disk.
 */
package com.qualavan.castreader.data.repository

import android.app.Application
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import com.qualavan.castreader.data.model.AnalyzeRequest
import com.qualavan.castreader.data.model.Book
import com.qualavan.castreader.data.model.BookCollection
import com.qualavan.castreader.data.model.CollectionBooksData
import com.qualavan.castreader.data.model.CollectionBooksResponse
import com.qualavan.castreader.data.model.CollectionsResponse
import com.qualavan.castreader.data.model.Genre
import com.qualavan.castreader.data.model.GenresResponse
import com.qualavan.castreader.data.remote.WebApi
import com.qualavan.castreader.di.NetworkModule
import java.io.File
import java.io.IOException
import java.util.Collections
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CollectionRepositoryTest {

    /** Answers the three cache-backed calls and records each one; the others are not used here. */
    private class FakeWebApi : WebApi {
        /**
         * Synchronised, so calls made at the same time are each recorded.
         */
        val calls: MutableList<String> = Collections.synchronizedList(mutableListOf())
        /**
         * When true, every call is recorded and then throws IOException.
         */
        var offline = false
        var collections = CollectionsResponse(true, listOf(BookCollection("c1", "Classics", "classics", "classics", "editorial")))

        /**
         * Records before throwing, so failed calls still appear in calls; the id bad always fails.
         */
        private fun call(name: String) {
            calls.add(name)
            if (offline || name == "books:bad") throw IOException("offline")
        }

        override suspend fun getCollections() = collections.also { call("collections") }
        /**
         * Each id yields one book whose uid is the id plus "-1", so results show which id was
         * fetched.
         */
        override suspend fun getCollectionBooks(collectionId: String) = CollectionBooksResponse(
            true, CollectionBooksData(books = listOf(Book(uid = "$collectionId-1", name = "Book")))
        ).also { call("books:$collectionId") }
        /**
         * The count echoes limit, so a cached result shows which limit it was fetched with.
         */
        override suspend fun getGenresWithDetails(limit: Int) =
            GenresResponse(true, listOf(Genre("Drama", limit))).also { call("genres") }
        override suspend fun getBookProtocol(bookId: String) = error("not used")
        override suspend fun getBookCharacters(bookId: String) = error("not used")
        override suspend fun getAnalyzeStatus(bookId: String) = error("not used")
        override suspend fun analyzeBookCharacters(bookId: String, request: AnalyzeRequest) = error("not used")
        override suspend fun generateCharacterAvatar(bookId: String, charId: String) = error("not used")
    }

    @get:Rule
    val folder = TemporaryFolder()

    private val dataStore by lazy {
        PreferenceDataStoreFactory.create { File(folder.root, "x.preferences_pb") }
    }
    private val api = FakeWebApi()
    private val repository by lazy { CollectionRepository(api, dataStore, NetworkModule.provideMoshi()) }

    /**
     * Moves a timestamp key back by the given minutes, making that cache entry this old.
     */
    private suspend fun age(key: String, minutes: Long) =
        dataStore.edit { it[longPreferencesKey(key)] = System.currentTimeMillis() - minutes * 60_000 }

    @Test
    fun collectionsComeFromMemoryThenDiskUntil30MinutesPass() = runTest {
        // The first call fetches; the second is served from memory without a new call.
        val fetched = repository.getCollections().getOrThrow()
        assertEquals(fetched, repository.getCollections().getOrThrow())
        repository.clearCache()
        api.offline = true
        // After clearCache, with the network down, the disk copy answers, and calls still holds
        // only the first fetch.
        assertEquals(fetched, repository.getCollections().getOrThrow())
        assertEquals(listOf("collections"), api.calls)

        // At 31 minutes, past the 30-minute limit, the disk copy is ignored, so the offline fetch
        // fails.
        age("cached_collections_timestamp", 31)
        repository.clearCache()
        assertTrue(repository.getCollections().isFailure)

        // An unsuccessful reply is an empty success that fills no cache
        api.offline = false
        api.collections = CollectionsResponse(false, null)
        assertEquals(emptyList<BookCollection>(), repository.getCollections().getOrThrow())
        repository.getCollections()
        // Four calls: the first fetch, the failed offline one, and two unsuccessful ones, since
        // the empty result was cached nowhere.
        assertEquals(4, api.calls.size)
    }

    @Test
    fun genresStayFreshForAnHourAndCollectionBooksPerIdFor30Minutes() = runTest {
        repository.getGenres(5)
        repository.getCollectionBooks("abc")
        repository.getCollectionBooks("def")
        // 45 minutes is inside the hour that genres live but past the 30 minutes that collection
        // books live; def keeps its fresh timestamp.
        age("cached_genres_v2_timestamp", 45)
        age("cached_collection_books_abc_timestamp", 45)
        repository.clearCache()
        api.calls.clear()

        // Genres come from disk: the count is 5 from the earlier limit, not 12.
        assertEquals(listOf(Genre("Drama", 5)), repository.getGenres(12).getOrThrow())
        // The repeated def is answered once, from disk. abc is fetched again, and bad fails but
        // still maps to an empty list.
        val books = repository.getMultipleCollectionBooks(listOf("abc", "def", "bad", "def"))
        assertEquals(
            mapOf("abc" to listOf("abc-1"), "def" to listOf("def-1"), "bad" to emptyList()),
            books.mapValues { (_, list) -> list.map { it.uid } }
        )
        // Only abc and bad reached the API. Comparing as a set ignores the order in which the
        // fetches ran.
        assertEquals(setOf("books:abc", "books:bad"), api.calls.toSet())
    }
}
