/*
 * Fills MainActivity's globalPlayerState and audioPlayerManager fields from two providers;
 * injectMembers pulls both values and hands each to a static setter that writes straight into the
 * activity.
 */
package com.qualavan.castreader;

import com.qualavan.castreader.player.manager.AudioPlayerManager;
import com.qualavan.castreader.player.manager.GlobalPlayerState;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  // Providers are kept so that each injectMembers call asks afresh; whether it gets a shared
  // instance depends on the binding's scope.
  private final Provider<GlobalPlayerState> globalPlayerStateProvider;

  private final Provider<AudioPlayerManager> audioPlayerManagerProvider;

  public MainActivity_MembersInjector(Provider<GlobalPlayerState> globalPlayerStateProvider,
      Provider<AudioPlayerManager> audioPlayerManagerProvider) {
    this.globalPlayerStateProvider = globalPlayerStateProvider;
    this.audioPlayerManagerProvider = audioPlayerManagerProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<GlobalPlayerState> globalPlayerStateProvider,
      Provider<AudioPlayerManager> audioPlayerManagerProvider) {
    return new MainActivity_MembersInjector(globalPlayerStateProvider, audioPlayerManagerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Global player state is fetched and set before the audio player manager.
    injectGlobalPlayerState(instance, globalPlayerStateProvider.get());
    injectAudioPlayerManager(instance, audioPlayerManagerProvider.get());
  }

  // Static so a caller with a ready value can set the field without a provider; this direct write
  // needs the field to be non-private on MainActivity.
  public static void injectGlobalPlayerState(MainActivity instance,
      GlobalPlayerState globalPlayerState) {
    instance.globalPlayerState = globalPlayerState;
  }

  public static void injectAudioPlayerManager(MainActivity instance,
      AudioPlayerManager audioPlayerManager) {
    instance.audioPlayerManager = audioPlayerManager;
  }
}
