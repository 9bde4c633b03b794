/*
 * Hands Dagger a WebApi by asking its provider for a Retrofit and passing it to
 * NetworkModule.INSTANCE.provideWebApi. checkNotNullFromProvides raises a NullPointerException if
 * the module returns null.
 */
package com.qualavan.castreader.di;

import com.qualavan.castreader.data.remote.WebApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideWebApiFactory implements Factory<WebApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideWebApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public WebApi get() {
    return provideWebApi(retrofitProvider.get());
  }

  /**
   * Each create() call makes a new factory object that holds only the provider.
   */
  public static NetworkModule_ProvideWebApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideWebApiFactory(retrofitProvider);
  }

  public static WebApi provideWebApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideWebApi(retrofit));
  }
}
