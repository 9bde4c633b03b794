/*
 * Supplies VisitorService objects to Dagger by reading the preferences DataStore provider and
 * handing the result to the VisitorService constructor. Nothing is cached here, so every get()
 * builds a new service.
 */
package com.qualavan.castreader.data.local;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VisitorService_Factory implements Factory<VisitorService> {
  private final Provider<DataStore<Preferences>> dataStoreProvider;

  public VisitorService_Factory(Provider<DataStore<Preferences>> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public VisitorService get() {
    return newInstance(dataStoreProvider.get());
  }

  public static VisitorService_Factory create(Provider<DataStore<Preferences>> dataStoreProvider) {
    return new VisitorService_Factory(dataStoreProvider);
  }

  /**
   * Because this is public and static, a DataStore can be turned into a VisitorService without
   * creating a factory.
   */
  public static VisitorService newInstance(DataStore<Preferences> dataStore) {
    return new VisitorService(dataStore);
  }
}
