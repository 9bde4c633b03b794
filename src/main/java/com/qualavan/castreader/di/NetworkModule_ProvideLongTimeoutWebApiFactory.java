/*
 * Yields a WebApi by pulling a Retrofit from its provider and calling
 * NetworkModule.INSTANCE.provideLongTimeoutWebApi on it, and turns a null result into a
 * NullPointerException. It shares the WebApi type with NetworkModule_ProvideWebApiFactory, so the
 * two differ only in the module method called and the Retrofit provider given to create().
 */
package com.qualavan.castreader.di;

import com.qualavan.castreader.data.remote.WebApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideLongTimeoutWebApiFactory implements Factory<WebApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideLongTimeoutWebApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public WebApi get() {
    return provideLongTimeoutWebApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideLongTimeoutWebApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideLongTimeoutWebApiFactory(retrofitProvider);
  }

  public static WebApi provideLongTimeoutWebApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideLongTimeoutWebApi(retrofit));
  }
}
