/*
 * Supplies a Retrofit built by NetworkModule.INSTANCE.provideWebRetrofit, taking an OkHttpClient
 * and a Moshi from their providers each time get() runs. The static provideWebRetrofit does the
 * actual work and null-checks the module's result, so get() only resolves dependencies and
 * delegates.
 */
package com.qualavan.castreader.di;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideWebRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Moshi> moshiProvider;

  public NetworkModule_ProvideWebRetrofitFactory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<Moshi> moshiProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public Retrofit get() {
    return provideWebRetrofit(okHttpClientProvider.get(), moshiProvider.get());
  }

  public static NetworkModule_ProvideWebRetrofitFactory create(
      Provider<OkHttpClient> okHttpClientProvider, Provider<Moshi> moshiProvider) {
    return new NetworkModule_ProvideWebRetrofitFactory(okHttpClientProvider, moshiProvider);
  }

  /**
   * checkNotNullFromProvides throws NullPointerException on a null module result, so callers never
   * receive null here.
   */
  public static Retrofit provideWebRetrofit(OkHttpClient okHttpClient, Moshi moshi) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideWebRetrofit(okHttpClient, moshi));
  }
}
