/*
 * Dagger factory for the main Retrofit: each get takes an OkHttpClient and a Moshi from their
 * providers and passes both to NetworkModule.provideMainRetrofit. The static provideMainRetrofit
 * builds one from instances the caller already holds.
 */
package com.qualavan.castreader.di;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideMainRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Moshi> moshiProvider;

  public NetworkModule_ProvideMainRetrofitFactory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<Moshi> moshiProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public Retrofit get() {
    return provideMainRetrofit(okHttpClientProvider.get(), moshiProvider.get());
  }

  public static NetworkModule_ProvideMainRetrofitFactory create(
      Provider<OkHttpClient> okHttpClientProvider, Provider<Moshi> moshiProvider) {
    return new NetworkModule_ProvideMainRetrofitFactory(okHttpClientProvider, moshiProvider);
  }

  public static Retrofit provideMainRetrofit(OkHttpClient okHttpClient, Moshi moshi) {
    // checkNotNullFromProvides throws if the module returns null, so a null Retrofit never reaches
    // an injection site.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideMainRetrofit(okHttpClient, moshi));
  }
}
