/*
 * Serves book collections, each collection's books and genres through three tiers: an in-memory
 * field, JSON stored in DataStore with a save timestamp, and the WebApi. Each get method checks
 * memory first, then a disk entry still within its TTL, and only then the network. The refresh
 * methods go straight to the network. A successful network fetch fills both memory and disk.
 * Exceptions come back as Result.failure, while a response with success false or null data comes
 * back as an empty success that is not cached.
 */
package com.qualavan.castreader.data.repository

import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.qualavan.castreader.data.model.Book
import com.qualavan.castreader.data.model.BookCollection
import com.qualavan.castreader.data.model.Genre
import com.qualavan.castreader.data.remote.WebApi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext

/**
 * As a singleton, its in-memory caches are shared by every caller that injects it, so one caller's
 * fetch or clearCache affects all of them.
 */
@Singleton
class CollectionRepository @Inject constructor(
    private val webApi: WebApi,
    private val dataStore: DataStore<Preferences>,
    private val moshi: Moshi
) {
    companion object {
        private const val TAG = "CollectionRepository"
        internal val COLLECTIONS_KEY = stringPreferencesKey("cached_collections")
        internal val COLLECTIONS_TIMESTAMP_KEY = longPreferencesKey("cached_collections_timestamp")
        private const val COLLECTIONS_CACHE_TTL = 30 * 60 * 1000L // 30 min fresh

        internal val GENRES_KEY = stringPreferencesKey("cached_genres_v2")
        internal val GENRES_TIMESTAMP_KEY = longPreferencesKey("cached_genres_v2_timestamp")
        private const val GENRES_CACHE_TTL = 60 * 60 * 1000L // 1 hour fresh

        /**
         * Per-collection disk keys are built from this prefix plus the id. For id "abc", the books
         * go under "cached_collection_books_abc" and the timestamp under
         * "cached_collection_books_abc_timestamp".
         */
        private const val COLLECTION_BOOKS_PREFIX = "cached_collection_books_"
        private const val COLLECTION_BOOKS_CACHE_TTL = 30 * 60 * 1000L

        /**
         * Caps how many getCollectionBooks calls getMultipleCollectionBooks runs at once.
         */
        private const val MAX_CONCURRENT_REQUESTS = 3
    }

    /**
     * Set by a disk hit or a network fetch and never expires by time in memory; only clearCache or
     * a later fetch replaces it.
     */
    private var collectionsCache: List<BookCollection>? = null
    /**
     * A concurrent map because getMultipleCollectionBooks writes entries from several coroutines
     * in parallel; keyed by collection id.
     */
    private val collectionBooksCache: MutableMap<String, List<Book>> = ConcurrentHashMap()
    private var genresCache: List<Genre>? = null

    /**
     * Built lazily on first use; the parameterized type lets Moshi decode elements as
     * BookCollection rather than as untyped maps.
     */
    private val collectionsAdapter: JsonAdapter<List<BookCollection>> by lazy {
        val type = Types.newParameterizedType(List::class.java, BookCollection::class.java)
        moshi.adapter(type)
    }

    private val booksAdapter: JsonAdapter<List<Book>> by lazy {
        val type = Types.newParameterizedType(List::class.java, Book::class.java)
        moshi.adapter(type)
    }

    private val genresAdapter: JsonAdapter<List<Genre>> by lazy {
        val type = Types.newParameterizedType(List::class.java, Genre::class.java)
        moshi.adapter(type)
    }

    /**
     * Once memory holds a list, later calls return it without consulting disk freshness, even
     * after the 30-minute disk TTL has passed.
     */
    suspend fun getCollections(): Result<List<BookCollection>> = withContext(Dispatchers.IO) {
        collectionsCache?.let {
            Log.d(TAG, "Collections memory cache hit")
            return@withContext Result.success(it)
        }
        loadCollectionsFromDisk()?.let {
            collectionsCache = it
            Log.d(TAG, "Collections disk cache hit: ${it.size} items")
            return@withContext Result.success(it)
        }
        fetchCollectionsFromNetwork()
    }

    suspend fun refreshCollections(): Result<List<BookCollection>> = withContext(Dispatchers.IO) {
        fetchCollectionsFromNetwork()
    }

    private suspend fun fetchCollectionsFromNetwork(): Result<List<BookCollection>> {
        return try {
            Log.d(TAG, "Fetching collections from API")
            val response = webApi.getCollections()
            // Only this branch caches. The empty-list result below leaves memory and disk
            // untouched, so the next get call tries the network again.
            if (response.success && response.data != null) {
                val collections = response.data
                collectionsCache = collections
                // Runs before the success result is returned, but its own failures are swallowed,
                // so a disk write error never turns a good fetch into a failure.
                saveCollectionsToDisk(collections)
                Log.d(TAG, "Fetched ${collections.size} collections")
                Result.success(collections)
            } else {
                Result.success(emptyList())
            }
        } catch (e: Exception) {
            Log.e(TAG, "Get collections error", e)
            Result.failure(e)
        }
    }

    private suspend fun loadCollectionsFromDisk(): List<BookCollection>? {
        return try {
            // Takes a single snapshot of the preferences rather than observing later changes.
            val prefs = dataStore.data.first()
            val timestamp = prefs[COLLECTIONS_TIMESTAMP_KEY] ?: return null
            // The comparison is strict. For example, saved at 1,000,000 and read at 2,800,001, the
            // age is 1,800,001 ms, which is more than 1,800,000, so the entry is expired; an age
            // of exactly 1,800,000 still counts as fresh.
            if (System.currentTimeMillis() - timestamp > COLLECTIONS_CACHE_TTL) {
                Log.d(TAG, "Collections disk cache expired")
                return null
            }
            val json = prefs[COLLECTIONS_KEY] ?: return null
            // Corrupt JSON either throws, which is caught below, or yields null; in both cases the
            // caller falls through to the network.
            collectionsAdapter.fromJson(json)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to load collections from disk", e)
            null
        }
    }

    private suspend fun saveCollectionsToDisk(collections: List<BookCollection>) {
        try {
            val json = collectionsAdapter.toJson(collections)
            // The JSON and its timestamp are written in one edit transaction, so a reader never
            // sees a new timestamp with old data.
            dataStore.edit { prefs ->
                prefs[COLLECTIONS_KEY] = json
                prefs[COLLECTIONS_TIMESTAMP_KEY] = System.currentTimeMillis()
            }
            Log.d(TAG, "Saved ${collections.size} collections to disk")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to save collections to disk", e)
        }
    }

    suspend fun getCollectionBooks(collectionId: String): Result<List<Book>> = withContext(Dispatchers.IO) {
        collectionBooksCache[collectionId]?.let {
            Log.d(TAG, "Collection books memory cache hit for: $collectionId")
            return@withContext Result.success(it)
        }
        loadCollectionBooksFromDisk(collectionId)?.let {
            collectionBooksCache[collectionId] = it
            Log.d(TAG, "Collection books disk cache hit for: $collectionId (${it.size} items)")
            return@withContext Result.success(it)
        }
        fetchCollectionBooksFromNetwork(collectionId)
    }

    suspend fun refreshCollectionBooks(collectionId: String): Result<List<Book>> = withContext(Dispatchers.IO) {
        fetchCollectionBooksFromNetwork(collectionId)
    }

    private suspend fun fetchCollectionBooksFromNetwork(collectionId: String): Result<List<Book>> {
        return try {
            Log.d(TAG, "Fetching books for collection: $collectionId")
            val response = webApi.getCollectionBooks(collectionId)
            if (response.success && response.data != null) {
                // A successful response without a books list is normalised to an empty list,
                // which, unlike the else branch, is cached and saved.
                val books = response.data.books ?: emptyList()
                collectionBooksCache[collectionId] = books
                saveCollectionBooksToDisk(collectionId, books)
                Log.d(TAG, "Fetched ${books.size} books for collection: $collectionId")
                Result.success(books)
            } else {
                Result.success(emptyList())
            }
        } catch (e: Exception) {
            Log.e(TAG, "Get collection books error for: $collectionId", e)
            Result.failure(e)
        }
    }

    private suspend fun loadCollectionBooksFromDisk(collectionId: String): List<Book>? {
        return try {
            // These key names must match the ones in saveCollectionBooksToDisk exactly, or disk
            // hits would never occur.
            val key = stringPreferencesKey("$COLLECTION_BOOKS_PREFIX$collectionId")
            val tsKey = longPreferencesKey("${COLLECTION_BOOKS_PREFIX}${collectionId}_timestamp")
            val prefs = dataStore.data.first()
            val timestamp = prefs[tsKey] ?: return null
            if (System.currentTimeMillis() - timestamp > COLLECTION_BOOKS_CACHE_TTL) {
                Log.d(TAG, "Collection books disk cache expired for: $collectionId")
                return null
            }
            val json = prefs[key] ?: return null
            booksAdapter.fromJson(json)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to load collection books from disk: $collectionId", e)
            null
        }
    }

    private suspend fun saveCollectionBooksToDisk(collectionId: String, books: List<Book>) {
        try {
            val key = stringPreferencesKey("$COLLECTION_BOOKS_PREFIX$collectionId")
            val tsKey = longPreferencesKey("${COLLECTION_BOOKS_PREFIX}${collectionId}_timestamp")
            val json = booksAdapter.toJson(books)
            dataStore.edit { prefs ->
                prefs[key] = json
                prefs[tsKey] = System.currentTimeMillis()
            }
            Log.d(TAG, "Saved ${books.size} books for collection $collectionId to disk")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to save collection books to disk: $collectionId", e)
        }
    }

    /**
     * Starts one async per id inside coroutineScope, while the semaphore lets at most three run
     * their lookups at a time. A failed lookup becomes an empty list rather than an error.
     * Duplicate ids collapse to one map entry, and toMap keeps the order of first appearance.
     */
    suspend fun getMultipleCollectionBooks(collectionIds: List<String>): Map<String, List<Book>> = coroutineScope {
        val semaphore = Semaphore(MAX_CONCURRENT_REQUESTS)
        collectionIds.map { collectionId ->
            async {
                semaphore.withPermit {
                    // Each id still passes through the memory and disk tiers, so only misses hit
                    // the network; getCollectionBooks switches to the IO dispatcher itself.
                    collectionId to (getCollectionBooks(collectionId).getOrNull() ?: emptyList())
                }
            }
        }.awaitAll().toMap()
    }

    /**
     * limit is used only on the network path. Cached genres are not keyed by limit, so a list
     * fetched with one limit is returned for calls with any other limit.
     */
    suspend fun getGenres(limit: Int = 12): Result<List<Genre>> = withContext(Dispatchers.IO) {
        genresCache?.let {
            Log.d(TAG, "Genres memory cache hit")
            return@withContext Result.success(it)
        }
        loadGenresFromDisk()?.let {
            genresCache = it
            Log.d(TAG, "Genres disk cache hit: ${it.size} items")
            return@withContext Result.success(it)
        }
        fetchGenresFromNetwork(limit)
    }

    /**
     * Bypasses both caches, then overwrites them with the new list when the fetch succeeds.
     */
    suspend fun refreshGenres(limit: Int = 12): Result<List<Genre>> = withContext(Dispatchers.IO) {
        fetchGenresFromNetwork(limit)
    }

    private suspend fun fetchGenresFromNetwork(limit: Int): Result<List<Genre>> {
        return try {
            Log.d(TAG, "Fetching genres from API, limit=$limit")
            val response = webApi.getGenresWithDetails(limit)
            if (response.success && response.data != null) {
                val genres = response.data
                genresCache = genres
                saveGenresToDisk(genres)
                Log.d(TAG, "Fetched ${genres.size} genres")
                Result.success(genres)
            } else {
                Result.success(emptyList())
            }
        } catch (e: Exception) {
            Log.e(TAG, "Get genres error", e)
            Result.failure(e)
        }
    }

    private suspend fun loadGenresFromDisk(): List<Genre>? {
        return try {
            val prefs = dataStore.data.first()
            // A missing timestamp means nothing was ever saved, so the lookup returns null and
            // getGenres falls back to the network.
            val timestamp = prefs[GENRES_TIMESTAMP_KEY] ?: return null
            // Uses the one-hour TTL. For example, an entry saved 3,600,001 ms ago is expired,
            // while one saved 3,600,000 ms ago is still fresh.
            if (System.currentTimeMillis() - timestamp > GENRES_CACHE_TTL) {
                Log.d(TAG, "Genres disk cache expired")
                return null
            }
            val json = prefs[GENRES_KEY] ?: return null
            genresAdapter.fromJson(json)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to load genres from disk", e)
            null
        }
    }

    private suspend fun saveGenresToDisk(genres: List<Genre>) {
        try {
            val json = genresAdapter.toJson(genres)
            // Like the other saves, JSON and timestamp are written together, and a failure is only
            // logged.
            dataStore.edit { prefs ->
                prefs[GENRES_KEY] = json
                prefs[GENRES_TIMESTAMP_KEY] = System.currentTimeMillis()
            }
            Log.d(TAG, "Saved ${genres.size} genres to disk")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to save genres to disk", e)
        }
    }

    /**
     * These synchronous accessors read memory only and never load from disk or network, so they
     * return null until a get or refresh has filled the cache.
     */
    fun getCachedCollections(): List<BookCollection>? = collectionsCache
    fun getCachedCollectionBooks(collectionId: String): List<Book>? = collectionBooksCache[collectionId]
    fun getCachedGenres(): List<Genre>? = genresCache

    /**
     * Clears memory only. DataStore entries remain, so the next get call can still return disk
     * data while it is within its TTL.
     */
    fun clearCache() {
        collectionsCache = null
        collectionBooksCache.clear()
        genresCache = null
        Log.d(TAG, "Cache cleared")
    }
}
