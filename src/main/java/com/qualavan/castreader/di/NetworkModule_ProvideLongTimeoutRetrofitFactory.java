/*
 * Builds a Retrofit through NetworkModule.INSTANCE.provideLongTimeoutRetrofit from an OkHttpClient
 * and a Moshi, each read from its own provider when get() runs. checkNotNullFromProvides checks
 * the module call's result for null before it is returned. Nothing here ties the client provider
 * to the long-timeout client; that pairing depends on what is passed to create().
 */
package com.qualavan.castreader.di;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideLongTimeoutRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Moshi> moshiProvider;

  public NetworkModule_ProvideLongTimeoutRetrofitFactory(
      Provider<OkHttpClient> okHttpClientProvider, Provider<Moshi> moshiProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public Retrofit get() {
    // The client comes first and Moshi second, matching the module method's parameter order.
    return provideLongTimeoutRetrofit(okHttpClientProvider.get(), moshiProvider.get());
  }

  public static NetworkModule_ProvideLongTimeoutRetrofitFactory create(
      Provider<OkHttpClient> okHttpClientProvider, Provider<Moshi> moshiProvider) {
    return new NetworkModule_ProvideLongTimeoutRetrofitFactory(okHttpClientProvider, moshiProvider);
  }

  public static Retrofit provideLongTimeoutRetrofit(OkHttpClient okHttpClient, Moshi moshi) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideLongTimeoutRetrofit(okHttpClient, moshi));
  }
}
