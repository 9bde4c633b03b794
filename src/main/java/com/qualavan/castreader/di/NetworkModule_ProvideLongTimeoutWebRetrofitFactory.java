/*
 * Turns an OkHttpClient and a Moshi into a Retrofit by calling
 * NetworkModule.INSTANCE.provideLongTimeoutWebRetrofit, reading both from providers on every
 * get(). checkNotNullFromProvides checks the returned Retrofit, so a null from the module fails
 * with a NullPointerException at injection time. It has the same shape as the other Retrofit
 * factories; only the module method it calls sets it apart.
 */
package com.qualavan.castreader.di;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideLongTimeoutWebRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Moshi> moshiProvider;

  public NetworkModule_ProvideLongTimeoutWebRetrofitFactory(
      Provider<OkHttpClient> okHttpClientProvider, Provider<Moshi> moshiProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public Retrofit get() {
    return provideLongTimeoutWebRetrofit(okHttpClientProvider.get(), moshiProvider.get());
  }

  public static NetworkModule_ProvideLongTimeoutWebRetrofitFactory create(
      Provider<OkHttpClient> okHttpClientProvider, Provider<Moshi> moshiProvider) {
    return new NetworkModule_ProvideLongTimeoutWebRetrofitFactory(okHttpClientProvider, moshiProvider);
  }

  /**
   * This can be called directly when the client and Moshi are already resolved.
   */
  public static Retrofit provideLongTimeoutWebRetrofit(OkHttpClient okHttpClient, Moshi moshi) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideLongTimeoutWebRetrofit(okHttpClient, moshi));
  }
}
