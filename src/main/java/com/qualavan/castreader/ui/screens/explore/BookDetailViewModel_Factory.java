package com.qualavan.castreader.ui.screens.explore;

import com.qualavan.castreader.data.cache.CacheManager;
import com.qualavan.castreader.data.local.VisitorService;
import com.qualavan.castreader.data.remote.CastReaderApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BookDetailViewModel_Factory implements Factory<BookDetailViewModel> {
  private final Provider<CastReaderApi> apiProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<VisitorService> visitorServiceProvider;

  public BookDetailViewModel_Factory(Provider<CastReaderApi> apiProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<VisitorService> visitorServiceProvider) {
    this.apiProvider = apiProvider;
    this.cacheManagerProvider = cacheManagerProvider;
    this.visitorServiceProvider = visitorServiceProvider;
  }

  @Override
  public BookDetailViewModel get() {
    // The providers are resolved in the order api, cache manager, visitor service, which is also
    // the constructor's parameter order. A new view model is made per call unless the providers
    // return shared objects.
    return newInstance(apiProvider.get(), cacheManagerProvider.get(), visitorServiceProvider.get());
  }

  public static BookDetailViewModel_Factory create(Provider<CastReaderApi> apiProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<VisitorService> visitorServiceProvider) {
    return new BookDetailViewModel_Factory(apiProvider, cacheManagerProvider, visitorServiceProvider);
  }

  /**
   * Code that already holds the three dependencies can call this directly and skip the providers
   * altogether.
   */
  public static BookDetailViewModel newInstance(CastReaderApi api, CacheManager cacheManager,
      VisitorService visitorService) {
    return new BookDetailViewModel(api, cacheManager, visitorService);
  }
}
