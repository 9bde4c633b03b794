/*
 * Checks CacheManager's two tiers. Book details are kept in a preferences DataStore beside a
 * timestamp key and last 24 hours. Genre and category book lists are kept in memory, expire by TTL
 * and merge by uid when appended. Each test gets its own DataStore file in a temporary folder, and
 * Moshi comes from NetworkModule as in the app.
 */
package com.qualavan.castreader.data.cache

import android.app.Application
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.qualavan.castreader.data.model.Book
import com.qualavan.castreader.data.model.BookDetail
import com.qualavan.castreader.di.NetworkModule
import java.io.File
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CacheManagerTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Lazy, so the file is opened only after TemporaryFolder has made its root; JUnit builds a new
     * instance, and so a new DataStore, for each test.
     */
    private val dataStore by lazy {
        PreferenceDataStoreFactory.create { File(folder.root, "x.preferences_pb") }
    }
    /**
     * The cache and the test share one DataStore, so edits made below are what CacheManager reads.
     */
    private val cache by lazy { CacheManager(dataStore, NetworkModule.provideMoshi()) }

    @Test
    fun bookDetailOnDiskExpiresAfter24Hours() = runTest {
        val detail = BookDetail(uid = "42", name = "Book", genre = listOf("Drama"))
        cache.saveBookDetailToDisk("42", detail)
        assertEquals(detail, cache.loadBookDetailFromDisk("42"))
        assertNull(cache.loadBookDetailFromDisk("43"))

        // The test writes this key directly to set the entry's age; the ageing steps only work
        // while the name matches the one CacheManager writes.
        val timestampKey = longPreferencesKey("cached_book_detail_42_timestamp")
        val day = 24 * 60 * 60 * 1000L
        // One minute short of 24 hours old, the entry is still served; one minute past, it reads
        // as null.
        dataStore.edit { it[timestampKey] = System.currentTimeMillis() - day + 60_000 }
        assertEquals(detail, cache.loadBookDetailFromDisk("42"))
        dataStore.edit { it[timestampKey] = System.currentTimeMillis() - day - 60_000 }
        assertNull(cache.loadBookDetailFromDisk("42"))

        // A fresh timestamp over unreadable JSON, or JSON without a timestamp, gives null
        dataStore.edit {
            it[timestampKey] = System.currentTimeMillis()
            it[stringPreferencesKey("cached_book_detail_42")] = "{not json"
            // Book 7 gets readable JSON, but no timestamp key is written for it.
            it[stringPreferencesKey("cached_book_detail_7")] = "{\"uid\":\"7\",\"name\":\"n\"}"
        }
        assertNull(cache.loadBookDetailFromDisk("42"))
        assertNull(cache.loadBookDetailFromDisk("7"))
    }

    @Test
    fun memoryEntriesExpireStrictlyAfterTheirTtl() {
        val now = System.currentTimeMillis()
        val ttl = CacheManager.BOOKS_TTL
        // Minute margins on both sides keep the checks away from the exact TTL edge, where the
        // clock read inside isExpired could differ from now.
        assertTrue(CacheManager.CacheEntry(1, now - ttl - 60_000).isExpired(ttl))
        assertFalse(CacheManager.CacheEntry(1, now - ttl + 60_000).isExpired(ttl))
        // CategoryBooksCache carries its own TTL, so its isExpired takes no argument.
        assertTrue(CacheManager.CategoryBooksCache(emptyList(), 1, true, now - CacheManager.CATEGORY_BOOKS_TTL - 60_000).isExpired())
    }

    @Test
    fun appendingKeepsCachedBooksAndSkipsKnownUids() {
        fun book(uid: String) = Book(uid = uid, name = uid)
        cache.setBooksByGenre("drama", listOf(book("a"), book("b")))
        // Appending keeps the cached order and adds only unknown uids: a, b plus b, c gives a, b,
        // c.
        cache.appendBooksByGenre("drama", listOf(book("b"), book("c")))
        assertEquals(listOf("a", "b", "c"), cache.getBooksByGenre("drama")!!.map { it.uid })

        cache.appendCategoryBooks("poetry", listOf(book("x")), 1, true)
        // The repeated x is dropped, but the page number and hasMore flag come from the latest
        // append, giving page 2 and no more pages.
        cache.appendCategoryBooks("poetry", listOf(book("x"), book("y")), 2, false)
        val category = cache.getCategoryBooks("poetry")!!
        assertEquals(listOf("x", "y"), category.books.map { it.uid })
        assertEquals(2 to false, category.currentPage to category.hasMore)

        // clearAll empties both in-memory lists.
        cache.clearAll()
        assertNull(cache.getBooksByGenre("drama"))
        assertNull(cache.getCategoryBooks("poetry"))
    }
}
