/*
 * Puts the genres JSON and the current epoch-millisecond time under CollectionRepository's fixed
 * genre keys, in preferences the caller supplies and commits.
 */
package com.qualavan.castreader.data.repository

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Saves genres and timestamp to DataStore.
 */
internal class SaveGenresToDisk(
    private val json: String,
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[CollectionRepository.GENRES_KEY] = json
        preferences[CollectionRepository.GENRES_TIMESTAMP_KEY] = System.currentTimeMillis()
    }
}
