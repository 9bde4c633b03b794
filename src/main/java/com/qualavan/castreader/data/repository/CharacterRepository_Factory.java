/*
 * Creates CharacterRepository objects from two WebApi providers, one for the ordinary api and one
 * named for long timeouts. get() resolves both and forwards them to the constructor via
 * newInstance, building a fresh repository on each call.
 */
package com.qualavan.castreader.data.repository;

import com.qualavan.castreader.data.remote.WebApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CharacterRepository_Factory implements Factory<CharacterRepository> {
  private final Provider<WebApi> webApiProvider;

  private final Provider<WebApi> longTimeoutWebApiProvider;

  public CharacterRepository_Factory(Provider<WebApi> webApiProvider,
      Provider<WebApi> longTimeoutWebApiProvider) {
    this.webApiProvider = webApiProvider;
    this.longTimeoutWebApiProvider = longTimeoutWebApiProvider;
  }

  @Override
  public CharacterRepository get() {
    // Both arguments have the WebApi type, so swapping them would still compile. The order here
    // must match the constructor's parameter order.
    return newInstance(webApiProvider.get(), longTimeoutWebApiProvider.get());
  }

  public static CharacterRepository_Factory create(Provider<WebApi> webApiProvider,
      Provider<WebApi> longTimeoutWebApiProvider) {
    return new CharacterRepository_Factory(webApiProvider, longTimeoutWebApiProvider);
  }

  public static CharacterRepository newInstance(WebApi webApi, WebApi longTimeoutWebApi) {
    return new CharacterRepository(webApi, longTimeoutWebApi);
  }
}
