/*
 * Fetches the books of each listed collection in parallel coroutines started in the caller's
 * scope, with one semaphore capping running fetches at three, and maps each id to its books.
 */
package com.qualavan.castreader.data.repository

import com.qualavan.castreader.data.model.Book
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/**
 * Fetches books for multiple collections concurrently.
 * Limits concurrency to a fixed number of fetches at a time.
 */
internal class GetMultipleCollectionBooks(
    private val collectionIds: List<String>,
    private val repository: CollectionRepository,
) {
    companion object {
        private const val MAX_CONCURRENT_FETCHES = 3
    }

    suspend operator fun invoke(scope: CoroutineScope): Map<String, List<Book>> {
        // Created on each call, so separate invocations don't share the limit of three.
        val semaphore = Semaphore(MAX_CONCURRENT_FETCHES)
        return collectionIds
            .map { id ->
                scope.async {
                    semaphore.withPermit {
                        // A null from getOrNull becomes an empty list; if an id repeats, toMap
                        // keeps the last pair.
                        id to (repository.getCollectionBooks(id).getOrNull() ?: emptyList())
                    }
                }
            }.awaitAll()
            .toMap()
    }
}
