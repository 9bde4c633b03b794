package com.qualavan.castreader.ui.screens.explore;

import com.qualavan.castreader.data.cache.CacheManager;
import com.qualavan.castreader.data.remote.CastReaderApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CategoryListViewModel_Factory implements Factory<CategoryListViewModel> {
  private final Provider<CastReaderApi> apiProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  public CategoryListViewModel_Factory(Provider<CastReaderApi> apiProvider,
      Provider<CacheManager> cacheManagerProvider) {
    this.apiProvider = apiProvider;
    this.cacheManagerProvider = cacheManagerProvider;
  }

  @Override
  public CategoryListViewModel get() {
    // Both values are fetched at call time, so a fresh view model gets whatever the providers
    // return at that moment, shared or new.
    return newInstance(apiProvider.get(), cacheManagerProvider.get());
  }

  public static CategoryListViewModel_Factory create(Provider<CastReaderApi> apiProvider,
      Provider<CacheManager> cacheManagerProvider) {
    return new CategoryListViewModel_Factory(apiProvider, cacheManagerProvider);
  }

  public static CategoryListViewModel newInstance(CastReaderApi api, CacheManager cacheManager) {
    return new CategoryListViewModel(api, cacheManager);
  }
}
