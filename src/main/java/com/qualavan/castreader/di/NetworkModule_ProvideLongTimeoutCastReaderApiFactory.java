/*
 * Creates a CastReaderApi through NetworkModule.INSTANCE.provideLongTimeoutCastReaderApi, using a
 * Retrofit taken from the provider passed at construction. It has the same type as
 * NetworkModule_ProvideCastReaderApiFactory, so the two differ only in which module method they
 * call and which Retrofit provider they are given.
 */
package com.qualavan.castreader.di;

import com.qualavan.castreader.data.remote.CastReaderApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideLongTimeoutCastReaderApiFactory implements Factory<CastReaderApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideLongTimeoutCastReaderApiFactory(
      Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CastReaderApi get() {
    return provideLongTimeoutCastReaderApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideLongTimeoutCastReaderApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideLongTimeoutCastReaderApiFactory(retrofitProvider);
  }

  public static CastReaderApi provideLongTimeoutCastReaderApi(Retrofit retrofit) {
    // A null result from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideLongTimeoutCastReaderApi(retrofit));
  }
}
