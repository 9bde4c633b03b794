/*
 * Supplies CastReaderApi to Dagger by taking a Retrofit from its provider and calling
 * provideCastReaderApi on the NetworkModule singleton held in INSTANCE. The result passes through
 * checkNotNullFromProvides, which throws NullPointerException when the module returns null.
 */
package com.qualavan.castreader.di;

import com.qualavan.castreader.data.remote.CastReaderApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideCastReaderApiFactory implements Factory<CastReaderApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideCastReaderApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CastReaderApi get() {
    // The Retrofit provider is asked again on every call.
    return provideCastReaderApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideCastReaderApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideCastReaderApiFactory(retrofitProvider);
  }

  public static CastReaderApi provideCastReaderApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideCastReaderApi(retrofit));
  }
}
