/*
 * Provides the Preferences DataStore to the Hilt singleton component, backed by a file named
 * castreader_prefs.
 */
package com.qualavan.castreader.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * App-wide bindings: the one preferences DataStore that the caches and the visitor service share.
 */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * Singleton scope matters: DataStore allows only one active instance per file in a process,
     * and a second one for this file fails when it is used.
     */
    @Provides
    @Singleton
    fun provideDataStore(@ApplicationContext context: Context): DataStore<Preferences> =
        PreferenceDataStoreFactory.create { context.preferencesDataStoreFile("castreader_prefs") }
}
