package com.qualavan.castreader.player.manager;

import com.qualavan.castreader.data.remote.DialogueTTSApi;
import com.qualavan.castreader.data.remote.ReaderServiceApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlaybackController_Factory implements Factory<PlaybackController> {
  private final Provider<ReaderServiceApi> readerApiProvider;

  private final Provider<DialogueTTSApi> dialogueTTSApiProvider;

  private final Provider<AudioPlayerManager> audioPlayerManagerProvider;

  private final Provider<GlobalPlayerState> globalPlayerStateProvider;

  public PlaybackController_Factory(Provider<ReaderServiceApi> readerApiProvider,
      Provider<DialogueTTSApi> dialogueTTSApiProvider,
      Provider<AudioPlayerManager> audioPlayerManagerProvider,
      Provider<GlobalPlayerState> globalPlayerStateProvider) {
    this.readerApiProvider = readerApiProvider;
    this.dialogueTTSApiProvider = dialogueTTSApiProvider;
    this.audioPlayerManagerProvider = audioPlayerManagerProvider;
    this.globalPlayerStateProvider = globalPlayerStateProvider;
  }

  @Override
  public PlaybackController get() {
    // Each call asks every provider once, in constructor parameter order. With unscoped bindings,
    // two calls therefore produce controllers with separate dependency objects.
    return newInstance(readerApiProvider.get(), dialogueTTSApiProvider.get(), audioPlayerManagerProvider.get(), globalPlayerStateProvider.get());
  }

  public static PlaybackController_Factory create(Provider<ReaderServiceApi> readerApiProvider,
      Provider<DialogueTTSApi> dialogueTTSApiProvider,
      Provider<AudioPlayerManager> audioPlayerManagerProvider,
      Provider<GlobalPlayerState> globalPlayerStateProvider) {
    return new PlaybackController_Factory(readerApiProvider, dialogueTTSApiProvider, audioPlayerManagerProvider, globalPlayerStateProvider);
  }

  /**
   * The parameter order here must match PlaybackController's constructor, so a change to that
   * constructor has to be repeated both here and in get().
   */
  public static PlaybackController newInstance(ReaderServiceApi readerApi,
      DialogueTTSApi dialogueTTSApi, AudioPlayerManager audioPlayerManager,
      GlobalPlayerState globalPlayerState) {
    return new PlaybackController(readerApi, dialogueTTSApi, audioPlayerManager, globalPlayerState);
  }
}
