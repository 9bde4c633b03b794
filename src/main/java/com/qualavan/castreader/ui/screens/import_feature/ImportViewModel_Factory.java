/*
 * Supplies ImportViewModel instances to Dagger by holding one Provider for each constructor
 * dependency and resolving them only when get() is called. get() pulls a Context, CastReaderApi,
 * ReaderServiceApi, COSUploader and VisitorService from the providers in that order and passes
 * them to newInstance, which calls the ImportViewModel constructor directly. The static create()
 * method is the usual way to wrap the five providers in a new factory.
 */
package com.qualavan.castreader.ui.screens.import_feature;

import android.content.Context;

import com.qualavan.castreader.data.local.VisitorService;
import com.qualavan.castreader.data.remote.CastReaderApi;
import com.qualavan.castreader.data.remote.ReaderServiceApi;
import com.qualavan.castreader.upload.COSUploader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ImportViewModel_Factory implements Factory<ImportViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<CastReaderApi> apiProvider;

  private final Provider<ReaderServiceApi> readerApiProvider;

  private final Provider<COSUploader> cosUploaderProvider;

  private final Provider<VisitorService> visitorServiceProvider;

  public ImportViewModel_Factory(Provider<Context> contextProvider,
      Provider<CastReaderApi> apiProvider, Provider<ReaderServiceApi> readerApiProvider,
      Provider<COSUploader> cosUploaderProvider,
      Provider<VisitorService> visitorServiceProvider) {
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
    this.readerApiProvider = readerApiProvider;
    this.cosUploaderProvider = cosUploaderProvider;
    this.visitorServiceProvider = visitorServiceProvider;
  }

  /**
   * Every call asks each provider again, so whether the view model gets shared or fresh
   * dependencies depends on how those providers are scoped; the argument order must match the
   * ImportViewModel constructor.
   */
  @Override
  public ImportViewModel get() {
    return newInstance(contextProvider.get(), apiProvider.get(), readerApiProvider.get(), cosUploaderProvider.get(), visitorServiceProvider.get());
  }

  public static ImportViewModel_Factory create(Provider<Context> contextProvider,
      Provider<CastReaderApi> apiProvider, Provider<ReaderServiceApi> readerApiProvider,
      Provider<COSUploader> cosUploaderProvider,
      Provider<VisitorService> visitorServiceProvider) {
    return new ImportViewModel_Factory(contextProvider, apiProvider, readerApiProvider, cosUploaderProvider, visitorServiceProvider);
  }

  /**
   * Builds the view model straight from values that are already resolved, so a caller that holds
   * the dependencies can skip the providers.
   */
  public static ImportViewModel newInstance(Context context, CastReaderApi api,
      ReaderServiceApi readerApi, COSUploader cosUploader, VisitorService visitorService) {
    return new ImportViewModel(context, api, readerApi, cosUploader, visitorService);
  }
}
