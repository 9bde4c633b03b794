/*
 * Produces DialogueTTSApi by fetching a Retrofit from the injected provider and delegating to
 * NetworkModule.INSTANCE.provideDialogueTTSApi. checkNotNullFromProvides rejects a null from that
 * module method with a NullPointerException, so null is never injected.
 */
package com.qualavan.castreader.di;

import com.qualavan.castreader.data.remote.DialogueTTSApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideDialogueTTSApiFactory implements Factory<DialogueTTSApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideDialogueTTSApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public DialogueTTSApi get() {
    return provideDialogueTTSApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideDialogueTTSApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideDialogueTTSApiFactory(retrofitProvider);
  }

  /**
   * The static form runs the same null check when a Retrofit is already at hand, without needing a
   * Provider.
   */
  public static DialogueTTSApi provideDialogueTTSApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideDialogueTTSApi(retrofit));
  }
}
