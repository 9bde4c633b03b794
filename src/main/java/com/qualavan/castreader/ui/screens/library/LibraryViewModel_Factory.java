/*
 * Supplies LibraryViewModel instances to Dagger from three providers: ReaderServiceApi,
 * VisitorService and CacheManager. The factory stores the providers when create() or the
 * constructor is called and resolves them only in get(), which passes the results in that fixed
 * order to newInstance, the direct constructor call. Nothing is cached between calls.
 */
package com.qualavan.castreader.ui.screens.library;

import com.qualavan.castreader.data.cache.CacheManager;
import com.qualavan.castreader.data.local.VisitorService;
import com.qualavan.castreader.data.remote.ReaderServiceApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LibraryViewModel_Factory implements Factory<LibraryViewModel> {
  private final Provider<ReaderServiceApi> readerApiProvider;

  private final Provider<VisitorService> visitorServiceProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  public LibraryViewModel_Factory(Provider<ReaderServiceApi> readerApiProvider,
      Provider<VisitorService> visitorServiceProvider,
      Provider<CacheManager> cacheManagerProvider) {
    this.readerApiProvider = readerApiProvider;
    this.visitorServiceProvider = visitorServiceProvider;
    this.cacheManagerProvider = cacheManagerProvider;
  }

  /**
   * Each call resolves all three providers again and builds a new view model; the order readerApi,
   * visitorService, cacheManager must match the LibraryViewModel constructor.
   */
  @Override
  public LibraryViewModel get() {
    return newInstance(readerApiProvider.get(), visitorServiceProvider.get(), cacheManagerProvider.get());
  }

  public static LibraryViewModel_Factory create(Provider<ReaderServiceApi> readerApiProvider,
      Provider<VisitorService> visitorServiceProvider,
      Provider<CacheManager> cacheManagerProvider) {
    return new LibraryViewModel_Factory(readerApiProvider, visitorServiceProvider, cacheManagerProvider);
  }

  public static LibraryViewModel newInstance(ReaderServiceApi readerApi,
      VisitorService visitorService, CacheManager cacheManager) {
    return new LibraryViewModel(readerApi, visitorService, cacheManager);
  }
}
