/*
 * Drives the Explore screen by holding one ExploreUiState in a StateFlow and filling it from the
 * collection repository, two genre caches and the API. On creation it shows cached collections and
 * genres at once and refreshes them in the background; with no cache it blocks on a network load
 * that falls back to legacy string genres when nothing comes back. Books per collection and per
 * genre are loaded on demand into maps, and the on-demand methods check loading sets to skip keys
 * already in flight. The For You row is six random books from the first collection, set by the
 * first load that delivers that list.
 */
package com.qualavan.castreader.ui.screens.explore

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualavan.castreader.data.cache.CacheManager
import com.qualavan.castreader.data.local.VisitorService
import com.qualavan.castreader.data.model.Book
import com.qualavan.castreader.data.remote.CastReaderApi
import com.qualavan.castreader.data.repository.CollectionRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

private const val TAG = "ExploreViewModel"

/**
 * 发现页ViewModel - supports both collections/genres and legacy genres
 */
@HiltViewModel
class ExploreViewModel @Inject constructor(
    private val api: CastReaderApi,
    private val collectionRepository: CollectionRepository,
    private val cacheManager: CacheManager,
    private val visitorService: VisitorService
) : ViewModel() {

    /**
     * The single source of screen state; every change goes through update, which applies the
     * lambda atomically, so concurrent coroutines merging into the maps do not drop each other's
     * entries.
     */
    private val _uiState = MutableStateFlow(ExploreUiState())
    val uiState: StateFlow<ExploreUiState> = _uiState.asStateFlow()

    /**
     * Loading starts as soon as the ViewModel is constructed, before the screen subscribes to
     * uiState.
     */
    init {
        loadInitialData()
    }

    /**
     * Load initial data: cached collections/genres first, then network.
     *
     * Priority:
     * 1. Cached data (shown immediately)
     * 2. Network refresh in background
     *
     * If no cache exists, show loading and wait for network response.
     */
    private fun loadInitialData() {
        viewModelScope.launch {
            // Try to get cached data
            val cachedCollections = collectionRepository.getCachedCollections()
            val cachedGenres = collectionRepository.getCachedGenres()

            // Either cache being non-empty is enough for the fast path; for example, no cached
            // collections but five cached genres still skips the spinner and only refreshes in the
            // background.
            if (!cachedCollections.isNullOrEmpty() || !cachedGenres.isNullOrEmpty()) {
                // Show cached data immediately (no spinner)
                Log.d(TAG, "Displaying cached data: ${cachedCollections?.size ?: 0} collections, ${cachedGenres?.size ?: 0} genres")

                _uiState.update {
                    it.copy(
                        collections = cachedCollections ?: emptyList(),
                        genres = cachedGenres ?: emptyList(),
                        isLoading = false
                    )
                }

                // Load cached books for displayed collections
                if (!cachedCollections.isNullOrEmpty()) {
                    // Only the first 10 collections get their books preloaded; later ones rely on
                    // loadBooksForCollection.
                    loadCachedCollectionBooks(cachedCollections.take(10).map { it.id })
                }

                // Refresh in background (no spinner - user sees cached data)
                refreshDataInBackground()
            } else {
                // No cache - must wait for network
                _uiState.update { it.copy(isLoading = true, error = null) }
                // loadFromNetwork suspends inside this coroutine and is the one that clears
                // isLoading again.
                loadFromNetwork()
            }
        }
    }

    /**
     * Load cached books for collections; collections without cached books are loaded from network
     */
    private fun loadCachedCollectionBooks(collectionIds: List<String>) {
        // Reads each id's cached list, merges the hits into collectionBooks, seeds For You if the
        // first collection is among them, then fetches only the ids that missed.
        viewModelScope.launch {
            val cachedBooks = mutableMapOf<String, List<Book>>()
            for (id in collectionIds) {
                // A null result means not cached; an empty list counts as a hit and is stored, so
                // that id is not fetched here.
                val books = collectionRepository.getCachedCollectionBooks(id)
                if (books != null) {
                    cachedBooks[id] = books
                }
            }
            if (cachedBooks.isNotEmpty()) {
                _uiState.update {
                    it.copy(collectionBooks = it.collectionBooks + cachedBooks)
                }
                // Init forYouDisplayBooks from cached data
                val firstCollectionId = _uiState.value.collections.firstOrNull()?.id
                // Seeding needs the first collection to be among the cache hits; otherwise the
                // network path through loadCollectionBooks may seed it later.
                if (firstCollectionId != null && cachedBooks.containsKey(firstCollectionId)) {
                    val shuffled = cachedBooks[firstCollectionId] ?: emptyList()
                    // An existing selection is kept, so a later load cannot replace books the user
                    // is already looking at.
                    if (_uiState.value.forYouDisplayBooks.isEmpty() && shuffled.isNotEmpty()) {
                        val picked = shuffled.shuffled().take(6)
                        _uiState.update {
                            it.copy(forYouDisplayBooks = picked)
                        }
                    }
                }
                // Load missing collections from network
                val missingIds = collectionIds.filter { it !in cachedBooks.keys }
                if (missingIds.isNotEmpty()) {
                    // loadCollectionBooks also drops ids that are already present or in flight.
                    loadCollectionBooks(missingIds)
                }
            } else {
                // No cached collection books - load from network
                loadCollectionBooks(collectionIds)
            }
        }
    }

    /**
     * Refresh data in background (all, no UI spinner)
     */
    private fun refreshDataInBackground() {
        // Both fetches run as concurrent children of this coroutine, and cached state stays on
        // screen until they finish.
        viewModelScope.launch {
            try {
                Log.d(TAG, "Background refresh started")
                val collectionsDeferred = async { collectionRepository.refreshCollections() }
                // The argument 12 is the same one loadFromNetwork passes to getGenres.
                val genresDeferred = async { collectionRepository.refreshGenres(12) }

                // getOrNull turns a failed Result into null, so a failed side keeps its cached
                // value in the copy below.
                val freshCollections = collectionsDeferred.await().getOrNull()
                val freshGenres = genresDeferred.await().getOrNull()

                // If both refreshes failed, state is left untouched.
                if (freshCollections != null || freshGenres != null) {
                    _uiState.update {
                        it.copy(
                            collections = freshCollections ?: it.collections,
                            genres = freshGenres ?: it.genres
                        )
                    }
                    Log.d(TAG, "Background refresh completed: ${freshCollections?.size ?: 0} collections, ${freshGenres?.size ?: 0} genres")

                    // Load books for collections (only if we have fresh data)
                    if (!freshCollections.isNullOrEmpty()) {
                        // Books are refreshed only for the first 10 fresh collections, and only
                        // when the fresh list is non-empty.
                        refreshCollectionBooksInBackground(freshCollections.take(10).map { it.id })
                    }
                }
            } catch (e: Exception) {
                // Background errors are only logged; the error field is not set, so the cached
                // view stays as it is.
                Log.e(TAG, "Background refresh error", e)
            }
        }
    }

    /**
     * Refresh collection books in background
     */
    private fun refreshCollectionBooksInBackground(collectionIds: List<String>) {
        viewModelScope.launch {
            // This path does not check or mark loadingCollections, and it fetches even ids whose
            // books are already shown.
            val freshBooks = collectionRepository.getMultipleCollectionBooks(collectionIds)
            if (freshBooks.isNotEmpty()) {
                // With map plus, right-hand entries win, so fresh lists replace cached ones for
                // the same id while other ids keep theirs.
                _uiState.update { it.copy(collectionBooks = it.collectionBooks + freshBooks) }
                // Init forYouDisplayBooks from fresh data
                val firstCollectionId = _uiState.value.collections.firstOrNull()?.id
                if (firstCollectionId != null && freshBooks.containsKey(firstCollectionId)) {
                    val shuffled = freshBooks[firstCollectionId] ?: emptyList()
                    if (shuffled.isNotEmpty() && _uiState.value.forYouDisplayBooks.isEmpty()) {
                        val picked = shuffled.shuffled().take(6)
                        _uiState.update {
                            it.copy(forYouDisplayBooks = picked)
                        }
                    }
                }
            }
        }
    }

    /**
     * Load data from network (no cache available)
     */
    private suspend fun loadFromNetwork() {
        // Runs when there is no cache or on refresh; it always clears isLoading, whether it
        // succeeds or ends in the catch block.
        try {
            // Fetch collections and genres in parallel
            val collectionsDeferred = viewModelScope.async {
                // Both requests start before either is awaited, so they run in parallel.
                collectionRepository.getCollections()
            }
            val genresDeferred = viewModelScope.async {
                collectionRepository.getGenres(12)
            }

            // getOrDefault maps a failed Result to an empty list, so one failing side does not
            // block the other; for example, failed collections with 12 genres shows the genres and
            // skips the legacy fallback.
            val collections = collectionsDeferred.await().getOrDefault(emptyList())
            val genres = genresDeferred.await().getOrDefault(emptyList())

            Log.d(TAG, "Loaded from network: ${collections.size} collections, ${genres.size} genres")

            // Unlike the background refresh, this overwrites both lists even when they are empty.
            _uiState.update {
                it.copy(
                    collections = collections,
                    genres = genres,
                    isLoading = false
                )
            }

            // Load books for the first collections (up to 10)
            if (collections.isNotEmpty()) {
                loadCollectionBooks(collections.take(10).map { it.id })
            }

            // If both collections and genres are empty, fall back to legacy genres
            if (collections.isEmpty() && genres.isEmpty()) {
                // Legacy genres are used only when both sources came back empty, including when
                // both failed.
                loadLegacyGenres()
            }
        } catch (e: Exception) {
            // Reached only when an exception escapes the awaits or the calls above; the error is
            // shown and legacy genres are still tried.
            Log.e(TAG, "Load from network error", e)
            _uiState.update {
                it.copy(
                    isLoading = false,
                    error = e.message ?: "Failed to load data"
                )
            }
            // Fallback to legacy genres
            loadLegacyGenres()
        }
    }

    /**
     * 批量加载收藏的书籍
     */
    private fun loadCollectionBooks(collectionIds: List<String>) {
        viewModelScope.launch {
            // Skips ids that already have books or a request in flight, so repeated calls for the
            // same ids make no duplicate requests.
            val idsToLoad = collectionIds.filter {
                !_uiState.value.collectionBooks.containsKey(it) && it !in _uiState.value.loadingCollections
            }

            if (idsToLoad.isEmpty()) return@launch

            // Marking the ids before the request lets loadBooksForCollection and other calls see
            // them as in flight.
            _uiState.update {
                it.copy(loadingCollections = it.loadingCollections + idsToLoad.toSet())
            }

            val books = collectionRepository.getMultipleCollectionBooks(idsToLoad)

            // All requested ids leave the loading set even if the result map lacks some; those ids
            // stay absent from collectionBooks and can be requested again later.
            _uiState.update {
                it.copy(
                    collectionBooks = it.collectionBooks + books,
                    loadingCollections = it.loadingCollections - idsToLoad.toSet()
                )
            }
            // Seeds For You when this batch holds the first collection, as the other load paths do.
            books.forEach { (id, list) -> initForYouDisplayBooks(id, list) }
        }
    }

    /**
     * 加载单个收藏的书籍（用于懒加载）
     */
    fun loadBooksForCollection(collectionId: String) {
        // A request already in flight for this id makes the call a no-op.
        if (collectionId in _uiState.value.loadingCollections) return

        // 如果已有缓存，先再刷新后台
        if (collectionId in _uiState.value.collectionBooks) {
            // With books already shown, it refreshes quietly without marking loading; on failure
            // the existing list stays.
            viewModelScope.launch {
                val result = collectionRepository.refreshCollectionBooks(collectionId)
                result.onSuccess { books ->
                    _uiState.update {
                        it.copy(
                            collectionBooks = it.collectionBooks + (collectionId to books)
                        )
                    }
                }
            }
            return
        }

        // First load for this id: mark it loading, fetch, then store the books and possibly seed
        // For You.
        viewModelScope.launch {
            _uiState.update {
                it.copy(loadingCollections = it.loadingCollections + collectionId)
            }

            val result = collectionRepository.getCollectionBooks(collectionId)

            result.onSuccess { books ->
                _uiState.update {
                    it.copy(
                        collectionBooks = it.collectionBooks + (collectionId to books),
                        loadingCollections = it.loadingCollections - collectionId
                    )
                }
                initForYouDisplayBooks(collectionId, books)
            }

            // Failure only clears the marker, so a later call retries from scratch.
            result.onFailure {
                _uiState.update {
                    it.copy(loadingCollections = it.loadingCollections - collectionId)
                }
            }
        }
    }

    /**
     * 刷新数据（拉取新数据）
     * Shows loading indicator
     */
    fun refresh() {
        // Shows the spinner, then reloads everything from the network.
        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    isLoading = true,
                    error = null
                )
            }
            collectionRepository.clearCache()
            // Emptying collectionBooks stops loadCollectionBooks from skipping ids that were
            // loaded before, and emptying For You lets initForYouDisplayBooks seed it again.
            _uiState.update { it.copy(collectionBooks = emptyMap(), forYouDisplayBooks = emptyList()) }
            // Collections, genres and legacy genre fields keep their old values until
            // loadFromNetwork replaces them.
            loadFromNetwork()
        }
    }

    /**
     * Pick 6 new random books from the already-loaded first collection.
     * No network request — uses the already-cached collectionBooks.
     */
    fun shuffleForYou() {
        // Any missing piece (no collections, null id, books not loaded yet) silently leaves the
        // current selection as it is.
        val collection = _uiState.value.collections.firstOrNull() ?: return
        val collectionId = collection.id ?: return
        val books = _uiState.value.collectionBooks[collectionId] ?: return
        if (books.isEmpty()) return

        // take clamps to the list size: 20 books yield 6 random ones, while 4 books yield all 4 in
        // random order.
        val picked = books.shuffled().take(6)
        _uiState.update { it.copy(forYouDisplayBooks = picked) }
    }

    /** Helper to pick 6 random display books from a fresh collection load. */
    private fun initForYouDisplayBooks(collectionId: String, books: List<Book>) {
        // Only loads of the first collection may seed For You, and only while it is still empty.
        val firstCollectionId = _uiState.value.collections.firstOrNull()?.id
        if (firstCollectionId != collectionId) return

        val shuffled = books.shuffled().take(6)
        if (_uiState.value.forYouDisplayBooks.isEmpty()) {
            _uiState.update { it.copy(forYouDisplayBooks = shuffled) }
        }
    }

    /**
     * 切换到Legacy模式加载分类
     */
    fun loadGenres() {
        // Public entry point to the legacy genre mode, sharing the same three-tier lookup as the
        // fallback.
        loadLegacyGenres()
    }

    /**
     * Load genres from Legacy API
     * This is the fallback when collections and genres are empty or fail to load
     */
    private fun loadLegacyGenres() {
        // Looks in CacheManager first, then in VisitorService's stored copy, and calls the API
        // only when both miss; only the API tier shows a spinner.
        viewModelScope.launch {
            // 1. Try CacheManager first
            val cachedGenres = cacheManager.getGenres()
            // Any non-null list, even an empty one, ends the lookup here.
            if (cachedGenres != null) {
                // For example, with visibleGenresCount 10 and 35 cached names, 10 are shown and
                // hasMoreGenres is true.
                val initialGenres = cachedGenres.take(_uiState.value.visibleGenresCount)
                _uiState.update {
                    it.copy(
                        allLegacyGenres = cachedGenres,
                        legacyGenres = initialGenres,
                        isLoading = false
                    )
                }
                // Load cached books for visible genres
                loadCachedBooksForGenres(initialGenres)
                return@launch
            }

            // 2. Try VisitorService cache — no spinner
            val diskGenres = visitorService.getCachedGenres()
            // A hit here is copied into CacheManager so the next call stops at the first tier.
            if (diskGenres != null) {
                val initialGenres = diskGenres.take(_uiState.value.visibleGenresCount)
                _uiState.update {
                    it.copy(
                        allLegacyGenres = diskGenres,
                        legacyGenres = initialGenres,
                        isLoading = false
                    )
                }
                // Populate in-memory cache so future calls are fast
                cacheManager.setGenres(diskGenres)
                // Load cached books for visible genres
                loadCachedBooksForGenres(initialGenres)
                return@launch
            }

            // 3. No cache anywhere — show spinner and fetch from API
            _uiState.update { it.copy(isLoading = true, error = null) }
            try {
                val response = api.getGenres()
                val allGenres = response.list
                val initialGenres = allGenres.take(_uiState.value.visibleGenresCount)

                // Cache for future use
                cacheManager.setGenres(allGenres)
                // Writing both caches means later calls stop at the first or second tier.
                visitorService.saveCachedGenres(allGenres)

                _uiState.update {
                    it.copy(
                        allLegacyGenres = allGenres,
                        legacyGenres = initialGenres,
                        isLoading = false
                    )
                }
            } catch (e: Exception) {
                // On failure the genre lists keep their previous values and only the error is set.
                _uiState.update {
                    it.copy(isLoading = false, error = e.message ?: "Failed to load categories")
                }
            }
        }
    }

    /**
     * Load cached books for genres without showing loading state
     */
    private fun loadCachedBooksForGenres(genres: List<String>) {
        // Runs synchronously with one update per genre; genres without cached books stay absent so
        // loadBooksForGenre can fetch them later.
        genres.forEach { genre ->
            val cachedBooks = cacheManager.getBooksByGenre(genre)
            if (cachedBooks != null) {
                _uiState.update {
                    it.copy(
                        booksByGenre = it.booksByGenre + (genre to cachedBooks)
                    )
                }
            }
        }
    }

    /**
     * 加载更多分类 Load more genres (Legacy mode)
     */
    fun loadMoreGenres() {
        // Steps the count by 10 without a ceiling; take clamps it, so with 25 genres the counts
        // 10, 20, 30 show 10, 20 and 25 names, and hasMoreGenres then turns false.
        val currentCount = _uiState.value.visibleGenresCount
        val newCount = currentCount + 10
        val allGenres = _uiState.value.allLegacyGenres

        val newVisibleGenres = allGenres.take(newCount)

        _uiState.update {
            it.copy(
                legacyGenres = newVisibleGenres,
                visibleGenresCount = newCount
            )
        }
    }

    /**
     * 加载特定分类下的书籍 (Legacy mode)
     */
    fun loadBooksForGenre(genre: String) {
        // A genre that already has books or a request in flight is ignored.
        if (genre in _uiState.value.booksByGenre || genre in _uiState.value.loadingGenres) return

        // Check if already cached
        val cachedBooks = cacheManager.getBooksByGenre(genre)
        // A cache hit is applied at once, without a coroutine or a loading marker.
        if (cachedBooks != null) {
            _uiState.update {
                it.copy(booksByGenre = it.booksByGenre + (genre to cachedBooks))
            }
            return
        }

        viewModelScope.launch {
            _uiState.update {
                it.copy(loadingGenres = it.loadingGenres + genre)
            }

            try {
                // Only the first page of up to 10 books is requested for each genre.
                val response = api.getBooksByGenre(page = 1, pageSize = 10, genre = genre)
                // A null data field becomes an empty list that is cached and stored, so the genre
                // counts as loaded and this method will not request it again.
                val books = response.data?.list ?: emptyList()
                cacheManager.setBooksByGenre(genre, books)
                _uiState.update {
                    it.copy(
                        booksByGenre = it.booksByGenre + (genre to books),
                        loadingGenres = it.loadingGenres - genre
                    )
                }
            } catch (e: Exception) {
                // On failure nothing is stored for the genre, so the next call retries.
                _uiState.update {
                    it.copy(loadingGenres = it.loadingGenres - genre)
                }
            }
        }
    }
}
