/*
 * Puts the collections JSON and the current epoch-millisecond time under CollectionRepository's
 * fixed collection keys, in preferences the caller supplies and commits.
 */
package com.qualavan.castreader.data.repository

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Saves collections and timestamp to DataStore.
 */
internal class SaveCollectionsToDisk(
    private val json: String,
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[CollectionRepository.COLLECTIONS_KEY] = json
        preferences[CollectionRepository.COLLECTIONS_TIMESTAMP_KEY] = System.currentTimeMillis()
    }
}
