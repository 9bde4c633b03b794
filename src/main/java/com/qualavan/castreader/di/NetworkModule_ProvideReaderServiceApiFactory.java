/*
 * Creates ReaderServiceApi instances by handing a Retrofit from the injected provider to
 * NetworkModule.INSTANCE.provideReaderServiceApi. The checkNotNullFromProvides wrapper throws a
 * NullPointerException if the module yields null, so this factory never returns a null
 * ReaderServiceApi.
 */
package com.qualavan.castreader.di;

import com.qualavan.castreader.data.remote.ReaderServiceApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideReaderServiceApiFactory implements Factory<ReaderServiceApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideReaderServiceApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ReaderServiceApi get() {
    // The provider is asked for a Retrofit on every call, not once at construction.
    return provideReaderServiceApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideReaderServiceApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideReaderServiceApiFactory(retrofitProvider);
  }

  public static ReaderServiceApi provideReaderServiceApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideReaderServiceApi(retrofit));
  }
}
