/*
 * Keeps small pieces of per-install state in a single Preferences DataStore: an anonymous visitor
 * UUID, playback position, recently viewed book ids and a time-limited genre list. Each getter
 * reads one snapshot through data.first(), and each setter writes inside dataStore.edit, so
 * read-modify-write steps happen in one transaction. Lists and maps are kept as org.json text in
 * string keys and parsed again on every read. Missing or unparsable stored text makes getters
 * return null or an empty list rather than throw. Playback position has two independent stores: a
 * single "bookId:progress" slot and a per-book JSON map.
 */
package com.qualavan.castreader.data.local

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * 访客ID管理服务
 * 负责生成和持久化匿名用户标识符，以及存储播放进度
 */
@Singleton
class VisitorService @Inject constructor(
    private val dataStore: DataStore<Preferences>
) {
    /**
     * Each key names its own preference entry, so the single progress slot and the per-book
     * progress map never affect each other.
     */
    companion object {
        private val VISITOR_ID_KEY = stringPreferencesKey("visitor_id")
        private val PLAYBACK_PROGRESS_KEY = stringPreferencesKey("playback_progress")
        private val LAST_PLAYED_BOOK_KEY = stringPreferencesKey("last_played_book")
        private val CACHED_GENRES_KEY = stringPreferencesKey("cached_genres")
        private val CACHED_GENRES_TIMESTAMP_KEY = longPreferencesKey("cached_genres_timestamp")

        // Genres cache TTL: 24 hours in milliseconds
        private const val GENRES_CACHE_TTL = 24 * 60 * 60 * 1000L

        // Per-book playback progress key (stored as JSON map)
        private val PLAYBACK_PROGRESS_MAP_KEY = stringPreferencesKey("playback_progress_map")

        // Recently viewed books key (stored as JSON array)
        private val RECENTLY_VIEWED_BOOKS_KEY = stringPreferencesKey("recently_viewed_books")

        /**
         * Upper bound on the recently viewed list that addRecentBook keeps.
         */
        private const val MAX_RECENT_BOOKS = 20
    }

    /**
     * 获取或生成访客ID
     * 如果已存在则返回已存储的ID，否则生成新的并存储
     */
    suspend fun getVisitorId(): String {
        // Reading first lets the common case return without opening a write transaction.
        val existingId = dataStore.data.map { prefs ->
            prefs[VISITOR_ID_KEY]
        }.first()

        // The null check is repeated inside edit so that two callers racing on first launch keep
        // one id instead of each writing its own. edit returns the committed Preferences, so the
        // lookup after it returns whichever id was actually stored.
        return existingId ?: dataStore.edit { prefs ->
            if (prefs[VISITOR_ID_KEY] == null) prefs[VISITOR_ID_KEY] = UUID.randomUUID().toString()
        }[VISITOR_ID_KEY]!!
    }

    /**
     * 生成新的访客ID并持久化
     */
    private suspend fun generateAndStoreVisitorId(): String {
        // Unlike getVisitorId, this overwrites any existing id without checking it.
        val newId = UUID.randomUUID().toString()
        dataStore.edit { prefs ->
            prefs[VISITOR_ID_KEY] = newId
        }
        return newId
    }

    /**
     * 重置访客ID
     */
    suspend fun resetVisitorId(): String {
        return generateAndStoreVisitorId()
    }

    /**
     * 保存播放进度
     */
    suspend fun savePlaybackProgress(bookId: String, progress: Float) {
        // Only one book's progress is kept here. Saving book "b2" at 0.5 writes "b2:0.5" and
        // replaces any earlier book's entry.
        dataStore.edit { prefs ->
            prefs[PLAYBACK_PROGRESS_KEY] = "$bookId:$progress"
        }
    }

    /**
     * 获取播放进度
     */
    suspend fun getPlaybackProgress(bookId: String): Float? {
        val stored = dataStore.data.map { prefs ->
            prefs[PLAYBACK_PROGRESS_KEY]
        }.first()

        // The entry must split into exactly two parts, and the first part must equal bookId. A
        // bookId that itself contains ':' produces more parts, so the result is null. A mismatched
        // book or a non-numeric value also returns null.
        return stored?.let { entry ->
            val parts = entry.split(":")
            if (parts.size == 2 && parts[0] == bookId) {
                parts[1].toFloatOrNull()
            } else null
        }
    }

    /**
     * 保存最后播放的书籍
     */
    suspend fun saveLastPlayedBook(bookId: String) {
        dataStore.edit { prefs ->
            prefs[LAST_PLAYED_BOOK_KEY] = bookId
        }
    }

    /**
     * 获取最后播放的书籍
     */
    suspend fun getLastPlayedBook(): String? {
        return dataStore.data.map { prefs ->
            prefs[LAST_PLAYED_BOOK_KEY]
        }.first()
    }

    // ==================== Genre Caching Methods ====================

    /**
     * 保存缓存的标签列表
     */
    suspend fun saveCachedGenres(genres: List<String>) {
        // Building the JSON outside edit keeps the transaction block to plain writes.
        val genresJson = org.json.JSONArray(genres)
        dataStore.edit { prefs ->
            prefs[CACHED_GENRES_KEY] = genresJson.toString()
            // The list and its timestamp are written in one edit, so a reader never sees new
            // genres paired with an old time.
            prefs[CACHED_GENRES_TIMESTAMP_KEY] = System.currentTimeMillis()
        }
    }

    /**
     * 获取缓存的标签列表
     * @return 缓存的标签列表，如果缓存过期或不存在则返回 null
     */
    suspend fun getCachedGenres(): List<String>? {
        val prefs = dataStore.data.first()
        val cachedTimestamp = prefs[CACHED_GENRES_TIMESTAMP_KEY] ?: return null

        // 检查缓存是否过期
        val currentTime = System.currentTimeMillis()
        // The TTL is 86,400,000 ms. Data saved at T is still returned at exactly T+24h, because
        // the test is strict. At T+25h the difference is 90,000,000, which exceeds the TTL, so
        // null is returned.
        if (currentTime - cachedTimestamp > GENRES_CACHE_TTL) {
            return null
        }

        val cachedGenresJson = prefs[CACHED_GENRES_KEY] ?: return null

        return try {
            val jsonArray = org.json.JSONArray(cachedGenresJson)
            (0 until jsonArray.length()).map { jsonArray.getString(it) }
        } catch (e: Exception) {
            null
        }
    }

    // ==================== Per-Book Playback Progress Methods ====================

    /**
     * 保存特定书籍的播放进度（包括段落索引和进度百分比）
     * @param bookId 书籍ID
     * @param paragraphIndex 当前播放的段落索引
     * @param progress 进度百分比
     */
    suspend fun saveBookProgress(bookId: String, paragraphIndex: Int, progress: Float) {
        // The whole map is read, changed and written back inside a single edit, so concurrent
        // saves for different books do not overwrite each other.
        dataStore.edit { prefs ->
            val existingMap = prefs[PLAYBACK_PROGRESS_MAP_KEY]?.let { jsonStr ->
                try {
                    org.json.JSONObject(jsonStr)
                } catch (e: Exception) {
                    // Text that cannot be parsed is replaced by an empty object, which discards
                    // the progress of every other book.
                    org.json.JSONObject()
                }
            } ?: org.json.JSONObject()

            // Store as object: {paragraphIndex: int, progress: float, timestamp: long}
            val progressData = org.json.JSONObject().apply {
                put("paragraphIndex", paragraphIndex)
                put("progress", progress)
                // The timestamp is stored but never read by getBookProgress.
                put("timestamp", System.currentTimeMillis())
            }
            // put replaces any earlier entry for the same bookId.
            existingMap.put(bookId, progressData)

            prefs[PLAYBACK_PROGRESS_MAP_KEY] = existingMap.toString()
        }
    }

    /**
     * 获取特定书籍的播放进度
     * @param bookId 书籍ID
     * @return Pair<段落索引, 进度百分比> 或 null（如果没有保存的进度）
     */
    suspend fun getBookProgress(bookId: String): Pair<Int, Float>? {
        val prefs = dataStore.data.first()
        val progressMapJson = prefs[PLAYBACK_PROGRESS_MAP_KEY] ?: return null

        return try {
            val progressMap = org.json.JSONObject(progressMapJson)
            if (progressMap.has(bookId)) {
                val progressData = progressMap.getJSONObject(bookId)
                val paragraphIndex = progressData.getInt("paragraphIndex")
                // JSON numbers are read back as double and narrowed to Float.
                val progress = progressData.getDouble("progress").toFloat()
                Pair(paragraphIndex, progress)
            } else null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 清除特定书籍的播放进度
     * @param bookId 书籍ID
     */
    suspend fun clearBookProgress(bookId: String) {
        try {
            dataStore.edit { prefs ->
                val progressMapJson = prefs[PLAYBACK_PROGRESS_MAP_KEY] ?: return@edit
                // If the stored text cannot be parsed, the exception leaves edit before anything
                // is written and is swallowed below.
                val progressMap = org.json.JSONObject(progressMapJson)
                progressMap.remove(bookId)
                prefs[PLAYBACK_PROGRESS_MAP_KEY] = progressMap.toString()
            }
        } catch (e: Exception) {
            // Ignore errors
        }
    }

    // ==================== Recently Viewed Books Methods ====================

    /**
     * 添加书籍到最近浏览列表（去重，最新的放在最前面）
     * @param bookId 书籍ID
     */
    suspend fun addRecentBook(bookId: String) {
        dataStore.edit { prefs ->
            val existingListJson = prefs[RECENTLY_VIEWED_BOOKS_KEY]

            val existingList = existingListJson?.let { jsonStr ->
                try {
                    val jsonArray = org.json.JSONArray(jsonStr)
                    (0 until jsonArray.length()).map { jsonArray.getString(it) }.toMutableList()
                } catch (e: Exception) {
                    // Corrupt stored text restarts the list as empty.
                    mutableListOf<String>()
                }
            } ?: mutableListOf()

            // Remove if already exists (to move to top)
            existingList.remove(bookId)
            // Add to front
            existingList.add(0, bookId)

            // Limit to MAX_RECENT_BOOKS
            val trimmedList = existingList.take(MAX_RECENT_BOOKS)

            // Example: [a, b, c] plus b becomes [b, a, c]. With a full list of 20, adding a new id
            // puts it first and drops the last entry.
            prefs[RECENTLY_VIEWED_BOOKS_KEY] = org.json.JSONArray(trimmedList).toString()
        }
    }

    /**
     * 获取最近浏览的书籍列表
     * @return 书籍ID列表（最新的在前）
     */
    suspend fun getRecentBooks(): List<String> {
        val prefs = dataStore.data.first()
        val listJson = prefs[RECENTLY_VIEWED_BOOKS_KEY] ?: return emptyList()

        return try {
            val jsonArray = org.json.JSONArray(listJson)
            (0 until jsonArray.length()).map { jsonArray.getString(it) }
        } catch (e: Exception) {
            // Corrupt text gives an empty list, which matches the result when nothing is stored
            // yet.
            emptyList()
        }
    }
}
