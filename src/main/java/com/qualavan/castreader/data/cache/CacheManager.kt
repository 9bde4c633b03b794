/*
 * Keeps short-lived in-memory caches for genre names, per-genre book lists, book details, a
 * document list and paged category listings. Each entry is stamped with its creation time and
 * treated as absent once older than its category's TTL. Genres and documents sit in StateFlows, so
 * collectors see every set or clear, while the three maps are only touched inside @Synchronized
 * methods that share the instance lock. Book details can also be saved to DataStore as JSON with
 * their own timestamp key, giving a 24-hour disk copy beside the one-hour memory copy.
 */
package com.qualavan.castreader.data.cache

import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.qualavan.castreader.data.model.Book
import com.qualavan.castreader.data.model.BookDetail
import com.qualavan.castreader.data.model.Document
import com.squareup.moshi.Moshi
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first

/**
 * 通用缓存管理器
 * 支持分类书籍、文档等多种数据的缓存
 */
@Singleton
class CacheManager @Inject constructor(
    private val dataStore: DataStore<Preferences>,
    private val moshi: Moshi
) {
    // ========== 通用缓存条目 ==========
    data class CacheEntry<T>(
        val data: T,
        val timestamp: Long = System.currentTimeMillis()
    ) {
        /**
         * Age is counted from the timestamp set at construction, so an entry exactly ttlMs old is
         * still fresh; with BOOKS_TTL of 1,800,000 ms, an entry first counts as expired at
         * 1,800,001 ms.
         */
        fun isExpired(ttlMs: Long): Boolean {
            return System.currentTimeMillis() - timestamp > ttlMs
        }
    }

    companion object {
        private const val TAG = "CacheManager"

        // 缓存过期时间 (毫秒)
        const val GENRES_TTL = 24 * 60 * 60 * 1000L        // 24小时
        /**
         * BOOKS_TTL governs the per-genre map, while CATEGORY_BOOKS_TTL, also 30 minutes, is read
         * only by CategoryBooksCache.isExpired.
         */
        const val BOOKS_TTL = 30 * 60 * 1000L              // 30分钟
        const val BOOK_DETAIL_TTL = 60 * 60 * 1000L        // 1小时
        const val DOCUMENTS_TTL = 5 * 60 * 1000L           // 5分钟
        const val CATEGORY_BOOKS_TTL = 30 * 60 * 1000L     // 30分钟


        // DataStore key 前缀
        private const val BOOK_DETAIL_PREFIX = "cached_book_detail_"
    }

    // Moshi adapter for BookDetail serialization
    private val bookDetailAdapter by lazy {
        // Built on first disk access and then shared by both load and save.
        moshi.adapter(BookDetail::class.java)
    }

    // ========== 1. 分类列表缓存 ==========
    private val _genresCache = MutableStateFlow<CacheEntry<List<String>>?>(null)
    val genresCache: StateFlow<CacheEntry<List<String>>?> = _genresCache.asStateFlow()

    /**
     * An expired genre entry is not removed here: the StateFlow keeps exposing it until setGenres,
     * clearAll or clearExpired replaces it.
     */
    fun getGenres(): List<String>? {
        val entry = _genresCache.value ?: return null
        if (entry.isExpired(GENRES_TTL)) return null
        return entry.data
    }

    fun setGenres(genres: List<String>) {
        // A new entry gets the current time as its timestamp and is emitted to collectors of
        // genresCache.
        _genresCache.value = CacheEntry(genres)
    }

    // ========== 2. 书籍列表缓存 (按分类) ==========
    private val booksByGenreCache = mutableMapOf<String, CacheEntry<List<Book>>>()

    @Synchronized
    fun getBooksByGenre(genre: String): List<Book>? {
        val entry = booksByGenreCache[genre] ?: return null
        // Expired lists are dropped on read, so the map does not keep stale data for genres that
        // are only read.
        if (entry.isExpired(BOOKS_TTL)) {
            booksByGenreCache.remove(genre)
            return null
        }
        return entry.data
    }

    @Synchronized
    fun setBooksByGenre(genre: String, books: List<Book>) {
        booksByGenreCache[genre] = CacheEntry(books)
    }

    /**
     * 追加书籍到缓存
     */
    @Synchronized
    fun appendBooksByGenre(genre: String, newBooks: List<Book>) {
        // Reads the map directly with no expiry check, so an entry past its TTL still forms the
        // base, and the merged list gets a fresh timestamp.
        val existing = booksByGenreCache[genre]?.data ?: emptyList()
        // 避免重复添加
        val existingUids = existing.map { it.uid }.toSet()
        // Duplicates are checked only against the cached list, not within newBooks; existing uids
        // {1,2} plus new [2,3,3] gives [1,2,3,3].
        val uniqueNewBooks = newBooks.filter { it.uid !in existingUids }
        booksByGenreCache[genre] = CacheEntry(existing + uniqueNewBooks)
    }

    // ========== 3. 书籍详情缓存 ==========
    private val bookDetailCache = mutableMapOf<String, CacheEntry<BookDetail>>()

    @Synchronized
    fun getBookDetail(bookId: String): BookDetail? {
        val entry = bookDetailCache[bookId] ?: return null
        if (entry.isExpired(BOOK_DETAIL_TTL)) {
            bookDetailCache.remove(bookId)
            return null
        }
        return entry.data
    }

    @Synchronized
    fun setBookDetail(bookId: String, detail: BookDetail) {
        bookDetailCache[bookId] = CacheEntry(detail)
    }

    suspend fun loadBookDetailFromDisk(bookId: String): BookDetail? {
        return try {
            // The JSON key is the prefix plus bookId, and the timestamp key adds "_timestamp";
            // both must match what saveBookDetailToDisk writes.
            val key = stringPreferencesKey("$BOOK_DETAIL_PREFIX$bookId")
            val timestampKey = longPreferencesKey("${BOOK_DETAIL_PREFIX}${bookId}_timestamp")
            // Takes a single snapshot of the preferences instead of observing changes.
            val prefs = dataStore.data.first()

            // A missing timestamp counts as never saved. The 24-hour disk limit is separate from
            // BOOK_DETAIL_TTL, and old entries are left in DataStore.
            val timestamp = prefs[timestampKey] ?: return null
            // 磁盘缓存有效期为 24 小时
            if (System.currentTimeMillis() - timestamp > 24 * 60 * 60 * 1000L) {
                Log.d(TAG, "BookDetail disk cache expired for: $bookId")
                return null
            }
            val json = prefs[key] ?: return null
            // Any parse exception is caught below and turned into null, so callers only ever see a
            // hit or a miss.
            val detail = bookDetailAdapter.fromJson(json)
            Log.d(TAG, "Loaded BookDetail from disk: $bookId")
            detail
        } catch (e: Exception) {
            Log.e(TAG, "Failed to load BookDetail from disk: $bookId", e)
            null
        }
    }

    suspend fun saveBookDetailToDisk(bookId: String, detail: BookDetail) {
        try {
            val key = stringPreferencesKey("$BOOK_DETAIL_PREFIX$bookId")
            val timestampKey = longPreferencesKey("${BOOK_DETAIL_PREFIX}${bookId}_timestamp")
            val json = bookDetailAdapter.toJson(detail)
            // Both keys are written in one edit transaction, so the JSON and its timestamp are
            // stored together.
            dataStore.edit { prefs ->
                prefs[key] = json
                prefs[timestampKey] = System.currentTimeMillis()
            }
            Log.d(TAG, "Saved BookDetail to disk: $bookId")
        } catch (e: Exception) {
            // Failures are logged and swallowed, so the caller is not told the save failed.
            Log.e(TAG, "Failed to save BookDetail to disk: $bookId", e)
        }
    }

    // ========== 4. 文档列表缓存 ==========
    private val _documentsCache = MutableStateFlow<CacheEntry<List<Document>>?>(null)
    val documentsCache: StateFlow<CacheEntry<List<Document>>?> = _documentsCache.asStateFlow()

    fun getDocuments(): List<Document>? {
        val entry = _documentsCache.value ?: return null
        // As with genres, an expired list stays in the StateFlow and only the read misses.
        if (entry.isExpired(DOCUMENTS_TTL)) return null
        return entry.data
    }

    fun setDocuments(documents: List<Document>) {
        _documentsCache.value = CacheEntry(documents)
    }

    fun invalidateDocuments() {
        // Emits null to observers and makes the next getDocuments call miss.
        _documentsCache.value = null
    }

    // ========== 5. 分类页面书籍缓存 ==========
    // 每个分类的已加载书籍和分页状态
    data class CategoryBooksCache(
        val books: List<Book>,
        val currentPage: Int,
        val hasMore: Boolean,
        val timestamp: Long = System.currentTimeMillis()
    ) {
        fun isExpired(): Boolean {
            return System.currentTimeMillis() - timestamp > CATEGORY_BOOKS_TTL
        }
    }

    /**
     * Keyed by genre; currentPage and hasMore record where paging stopped, so a screen can resume.
     */
    private val categoryBooksCache = mutableMapOf<String, CategoryBooksCache>()

    @Synchronized
    fun getCategoryBooks(genre: String): CategoryBooksCache? {
        val cache = categoryBooksCache[genre] ?: return null
        if (cache.isExpired()) {
            categoryBooksCache.remove(genre)
            return null
        }
        return cache
    }

    @Synchronized
    fun setCategoryBooks(genre: String, books: List<Book>, currentPage: Int, hasMore: Boolean) {
        categoryBooksCache[genre] = CategoryBooksCache(
            books = books,
            currentPage = currentPage,
            hasMore = hasMore
        )
    }

    @Synchronized
    fun appendCategoryBooks(genre: String, newBooks: List<Book>, newPage: Int, hasMore: Boolean) {
        // With no existing entry the base list is empty, so a first append acts like
        // setCategoryBooks. newPage replaces currentPage and is not added to it.
        val existing = categoryBooksCache[genre]
        val existingBooks = existing?.books ?: emptyList()
        val existingUids = existingBooks.map { it.uid }.toSet()
        val uniqueNewBooks = newBooks.filter { it.uid !in existingUids }
        categoryBooksCache[genre] = CategoryBooksCache(
            books = existingBooks + uniqueNewBooks,
            currentPage = newPage,
            hasMore = hasMore
        )
    }

    // ========== 清除缓存 ==========
    @Synchronized
    fun clearAll() {
        // Clears memory only; book details saved in DataStore remain.
        _genresCache.value = null
        booksByGenreCache.clear()
        bookDetailCache.clear()
        _documentsCache.value = null
        categoryBooksCache.clear()
    }

    @Synchronized
    fun clearExpired() {
        // 清除过期条目
        _genresCache.value?.let {
            // Setting null also emits to genresCache collectors.
            if (it.isExpired(GENRES_TTL)) _genresCache.value = null
        }
        // Removes all expired map entries in one pass while holding the lock.
        booksByGenreCache.entries.removeAll { it.value.isExpired(BOOKS_TTL) }
        bookDetailCache.entries.removeAll { it.value.isExpired(BOOK_DETAIL_TTL) }
        _documentsCache.value?.let {
            if (it.isExpired(DOCUMENTS_TTL)) _documentsCache.value = null
        }
        categoryBooksCache.entries.removeAll { it.value.isExpired() }
    }

}
