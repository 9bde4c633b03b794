package com.qualavan.castreader.ui.screens.explore;

import com.qualavan.castreader.data.cache.CacheManager;
import com.qualavan.castreader.data.local.VisitorService;
import com.qualavan.castreader.data.remote.CastReaderApi;
import com.qualavan.castreader.data.repository.CollectionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExploreViewModel_Factory implements Factory<ExploreViewModel> {
  private final Provider<CastReaderApi> apiProvider;

  private final Provider<CollectionRepository> collectionRepositoryProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<VisitorService> visitorServiceProvider;

  public ExploreViewModel_Factory(Provider<CastReaderApi> apiProvider,
      Provider<CollectionRepository> collectionRepositoryProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<VisitorService> visitorServiceProvider) {
    this.apiProvider = apiProvider;
    this.collectionRepositoryProvider = collectionRepositoryProvider;
    this.cacheManagerProvider = cacheManagerProvider;
    this.visitorServiceProvider = visitorServiceProvider;
  }

  @Override
  public ExploreViewModel get() {
    // The provider order matches the constructor: api, collection repository, cache manager,
    // visitor service. Reordering the constructor parameters means reordering here too, or values
    // of the wrong type would not compile.
    return newInstance(apiProvider.get(), collectionRepositoryProvider.get(), cacheManagerProvider.get(), visitorServiceProvider.get());
  }

  public static ExploreViewModel_Factory create(Provider<CastReaderApi> apiProvider,
      Provider<CollectionRepository> collectionRepositoryProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<VisitorService> visitorServiceProvider) {
    return new ExploreViewModel_Factory(apiProvider, collectionRepositoryProvider, cacheManagerProvider, visitorServiceProvider);
  }

  public static ExploreViewModel newInstance(CastReaderApi api,
      CollectionRepository collectionRepository, CacheManager cacheManager,
      VisitorService visitorService) {
    // This is the single point where the view model is actually constructed, reached from get()
    // and from any direct callers.
    return new ExploreViewModel(api, collectionRepository, cacheManager, visitorService);
  }
}
