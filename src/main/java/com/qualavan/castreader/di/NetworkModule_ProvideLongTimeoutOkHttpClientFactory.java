/*
 * Exposes NetworkModule.INSTANCE.provideLongTimeoutOkHttpClient as a Dagger factory. It takes no
 * dependencies, so every create() call returns one shared, stateless factory object.
 */
package com.qualavan.castreader.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideLongTimeoutOkHttpClientFactory implements Factory<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    return provideLongTimeoutOkHttpClient();
  }

  public static NetworkModule_ProvideLongTimeoutOkHttpClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OkHttpClient provideLongTimeoutOkHttpClient() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideLongTimeoutOkHttpClient());
  }

  /**
   * The holder class is first initialized when create() is called, so the JVM builds INSTANCE
   * lazily and exactly once.
   */
  private static final class InstanceHolder {
    private static final NetworkModule_ProvideLongTimeoutOkHttpClientFactory INSTANCE = new NetworkModule_ProvideLongTimeoutOkHttpClientFactory();
  }
}
