/*
 * Exercises VisitorService on a throwaway preferences DataStore. It covers a genre list cached for
 * 24 hours, a visitor id that stays until reset, a single last-book playback slot, a per-book
 * progress map kept as one string, and a capped recent-books list. The tests move cache age by
 * editing timestamp keys directly and corrupt stored strings to check that unreadable values read
 * as null.
 */
package com.qualavan.castreader.data.local

import android.app.Application
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import java.io.File
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VisitorServiceTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val dataStore by lazy {
        PreferenceDataStoreFactory.create { File(folder.root, "x.preferences_pb") }
    }
    private val service by lazy { VisitorService(dataStore) }

    @Test
    fun cachedGenresExpireAfter24Hours() = runTest {
        assertNull(service.getCachedGenres())
        service.saveCachedGenres(listOf("Drama", "Poetry"))
        assertEquals(listOf("Drama", "Poetry"), service.getCachedGenres())

        val timestampKey = longPreferencesKey("cached_genres_timestamp")
        val day = 24 * 60 * 60 * 1000L
        // A minute either side of 24 hours: 23h59m old is kept, 24h01m old is dropped.
        dataStore.edit { it[timestampKey] = System.currentTimeMillis() - day + 60_000 }
        assertEquals(listOf("Drama", "Poetry"), service.getCachedGenres())
        dataStore.edit { it[timestampKey] = System.currentTimeMillis() - day - 60_000 }
        assertNull(service.getCachedGenres())

        dataStore.edit {
            // A fresh timestamp does not rescue an unparsable list; it still reads as null.
            it[timestampKey] = System.currentTimeMillis()
            it[stringPreferencesKey("cached_genres")] = "not an array"
        }
        assertNull(service.getCachedGenres())
    }

    @Test
    fun visitorIdAndPlaybackProgressPersist() = runTest {
        // The first call creates and stores an id; later calls must return the same one until
        // resetVisitorId.
        val id = service.getVisitorId()
        assertEquals(id, service.getVisitorId())
        val reset = service.resetVisitorId()
        assertNotEquals(id, reset)
        assertEquals(reset, service.getVisitorId())

        // The single progress slot answers only for the book saved last
        service.savePlaybackProgress("b1", 0.5f)
        assertEquals(0.5f, service.getPlaybackProgress("b1"))
        service.savePlaybackProgress("b2", 0.25f)
        assertNull(service.getPlaybackProgress("b1"))

        // Saving b1 again replaces its entry rather than adding a second one, and clearing b1
        // leaves b2 untouched.
        service.saveBookProgress("b1", 3, 0.5f)
        service.saveBookProgress("b2", 7, 0.75f)
        service.saveBookProgress("b1", 4, 0.6f)
        assertEquals(4 to 0.6f, service.getBookProgress("b1"))
        service.clearBookProgress("b1")
        assertNull(service.getBookProgress("b1"))
        assertEquals(7 to 0.75f, service.getBookProgress("b2"))

        // Unreadable stored progress is replaced by a map with only the new entry
        dataStore.edit { it[stringPreferencesKey("playback_progress_map")] = "{broken" }
        // While the stored map is unreadable, every lookup is null, b2 included.
        assertNull(service.getBookProgress("b2"))
        // Saving now starts a fresh map holding only b3.
        service.saveBookProgress("b3", 1, 0.1f)
        assertEquals(1 to 0.1f, service.getBookProgress("b3"))
    }

    @Test
    fun recentBooksAreNewestFirstWithoutDuplicatesAndCappedAt20() = runTest {
        (1..22).forEach { service.addRecentBook("b$it") }
        // After b1 to b22 the cap of 20 has dropped b1 and b2. Adding b10 again moves it to the
        // front instead of listing it twice, so the list is b10, b22, b21 and ends at b3.
        service.addRecentBook("b10")
        val recent = service.getRecentBooks()
        assertEquals(20, recent.size)
        assertEquals(listOf("b10", "b22", "b21"), recent.take(3))
        assertEquals("b3", recent.last())
    }
}
