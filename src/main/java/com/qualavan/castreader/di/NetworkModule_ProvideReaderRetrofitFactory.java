/*
 * Provides a Retrofit built by NetworkModule.INSTANCE.provideReaderRetrofit from an OkHttpClient
 * and a Moshi. get() asks each provider for a value on every call, so any caching must come from
 * the providers or from whatever holds this factory. A null return from the module is rejected
 * with a NullPointerException.
 */
package com.qualavan.castreader.di;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideReaderRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Moshi> moshiProvider;

  public NetworkModule_ProvideReaderRetrofitFactory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<Moshi> moshiProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public Retrofit get() {
    // The argument order, client then Moshi, follows the module method's signature.
    return provideReaderRetrofit(okHttpClientProvider.get(), moshiProvider.get());
  }

  public static NetworkModule_ProvideReaderRetrofitFactory create(
      Provider<OkHttpClient> okHttpClientProvider, Provider<Moshi> moshiProvider) {
    return new NetworkModule_ProvideReaderRetrofitFactory(okHttpClientProvider, moshiProvider);
  }

  public static Retrofit provideReaderRetrofit(OkHttpClient okHttpClient, Moshi moshi) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideReaderRetrofit(okHttpClient, moshi));
  }
}
