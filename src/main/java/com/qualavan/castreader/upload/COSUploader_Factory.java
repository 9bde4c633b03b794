/*
 * Supplies COSUploader instances to Dagger from a Context provider and an OkHttpClient provider.
 * The factory only stores the providers when create() or the constructor is called. get() resolves
 * both, Context first, and passes them to newInstance, which calls the COSUploader constructor
 * directly.
 */
package com.qualavan.castreader.upload;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class COSUploader_Factory implements Factory<COSUploader> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public COSUploader_Factory(Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  /**
   * Each call builds a new uploader, so any sharing of the uploader or its HTTP client comes from
   * how the injected providers are scoped.
   */
  @Override
  public COSUploader get() {
    return newInstance(contextProvider.get(), okHttpClientProvider.get());
  }

  public static COSUploader_Factory create(Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new COSUploader_Factory(contextProvider, okHttpClientProvider);
  }

  public static COSUploader newInstance(Context context, OkHttpClient okHttpClient) {
    return new COSUploader(context, okHttpClient);
  }
}
