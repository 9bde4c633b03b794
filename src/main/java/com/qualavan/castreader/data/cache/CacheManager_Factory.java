/*
 * Builds CacheManager objects for Dagger. get() pulls a preferences DataStore and a Moshi from
 * their providers and passes both to the constructor through newInstance. This class keeps no
 * instance, so each get() call yields a new CacheManager and asks both providers again.
 */
package com.qualavan.castreader.data.cache;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CacheManager_Factory implements Factory<CacheManager> {
  private final Provider<DataStore<Preferences>> dataStoreProvider;

  private final Provider<Moshi> moshiProvider;

  public CacheManager_Factory(Provider<DataStore<Preferences>> dataStoreProvider,
      Provider<Moshi> moshiProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public CacheManager get() {
    // The providers are read in constructor-argument order, DataStore first and then Moshi.
    return newInstance(dataStoreProvider.get(), moshiProvider.get());
  }

  public static CacheManager_Factory create(Provider<DataStore<Preferences>> dataStoreProvider,
      Provider<Moshi> moshiProvider) {
    return new CacheManager_Factory(dataStoreProvider, moshiProvider);
  }

  public static CacheManager newInstance(DataStore<Preferences> dataStore, Moshi moshi) {
    return new CacheManager(dataStore, moshi);
  }
}
