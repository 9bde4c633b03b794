/*
 * Writes the given JSON under the data key and the current epoch-millisecond time under the
 * timestamp key, into the MutablePreferences passed in by the caller, which commits them.
 */
package com.qualavan.castreader.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

/**
 * Saves collection books and timestamp to DataStore.
 */
internal class SaveCollectionBooksToDisk(
    private val dataKey: Preferences.Key<String>,
    private val json: String,
    private val timestampKey: Preferences.Key<Long>,
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[dataKey] = json
        preferences[timestampKey] = System.currentTimeMillis()
    }
}
