/*
 * Builds AudioPlayerManager objects for Dagger from a Context and a GlobalPlayerState. The
 * constructor only stores the two providers. Each get() asks both providers for a value and passes
 * the pair to newInstance, which calls the AudioPlayerManager constructor.
 */
package com.qualavan.castreader.player.manager;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AudioPlayerManager_Factory implements Factory<AudioPlayerManager> {
  private final Provider<Context> contextProvider;

  private final Provider<GlobalPlayerState> globalPlayerStateProvider;

  public AudioPlayerManager_Factory(Provider<Context> contextProvider,
      Provider<GlobalPlayerState> globalPlayerStateProvider) {
    this.contextProvider = contextProvider;
    this.globalPlayerStateProvider = globalPlayerStateProvider;
  }

  @Override
  public AudioPlayerManager get() {
    // Dependencies are pulled here rather than in the constructor, so making the factory never
    // creates a Context or state object. Whether two calls share a GlobalPlayerState depends on
    // how that provider is scoped.
    return newInstance(contextProvider.get(), globalPlayerStateProvider.get());
  }

  public static AudioPlayerManager_Factory create(Provider<Context> contextProvider,
      Provider<GlobalPlayerState> globalPlayerStateProvider) {
    return new AudioPlayerManager_Factory(contextProvider, globalPlayerStateProvider);
  }

  public static AudioPlayerManager newInstance(Context context,
      GlobalPlayerState globalPlayerState) {
    return new AudioPlayerManager(context, globalPlayerState);
  }
}
