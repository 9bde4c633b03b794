/*
 * Assembles CollectionRepository objects from three dependencies: a WebApi, a preferences
 * DataStore and a Moshi. get() asks each provider once per call and passes the values to the
 * constructor through newInstance, so this class itself never shares a repository between calls.
 * create() and the constructor only store the providers for later use.
 */
package com.qualavan.castreader.data.repository;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.qualavan.castreader.data.remote.WebApi;
import com.squareup.moshi.Moshi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CollectionRepository_Factory implements Factory<CollectionRepository> {
  private final Provider<WebApi> webApiProvider;

  private final Provider<DataStore<Preferences>> dataStoreProvider;

  private final Provider<Moshi> moshiProvider;

  public CollectionRepository_Factory(Provider<WebApi> webApiProvider,
      Provider<DataStore<Preferences>> dataStoreProvider, Provider<Moshi> moshiProvider) {
    this.webApiProvider = webApiProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public CollectionRepository get() {
    // Each provider is queried in parameter order. If one throws, the later providers are not
    // asked and no repository is built.
    return newInstance(webApiProvider.get(), dataStoreProvider.get(), moshiProvider.get());
  }

  public static CollectionRepository_Factory create(Provider<WebApi> webApiProvider,
      Provider<DataStore<Preferences>> dataStoreProvider, Provider<Moshi> moshiProvider) {
    return new CollectionRepository_Factory(webApiProvider, dataStoreProvider, moshiProvider);
  }

  public static CollectionRepository newInstance(WebApi webApi, DataStore<Preferences> dataStore,
      Moshi moshi) {
    return new CollectionRepository(webApi, dataStore, moshi);
  }
}
