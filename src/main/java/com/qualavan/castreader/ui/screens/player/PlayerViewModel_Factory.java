/*
 * Supplies PlayerViewModel instances to Dagger from six providers: the audio player manager, an
 * OkHttpClient, the global player state, the visitor service, the playback controller and the
 * character repository. create() or the constructor only stores the providers. get() resolves all
 * six in that order and hands the values to newInstance, which calls the PlayerViewModel
 * constructor. Whether the global player state or the playback controller is shared with other
 * screens depends on the scoping of the providers passed in, not on this factory, which creates a
 * new view model on every get() call.
 */
package com.qualavan.castreader.ui.screens.player;

import com.qualavan.castreader.data.local.VisitorService;
import com.qualavan.castreader.data.repository.CharacterRepository;
import com.qualavan.castreader.player.manager.AudioPlayerManager;
import com.qualavan.castreader.player.manager.GlobalPlayerState;
import com.qualavan.castreader.player.manager.PlaybackController;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class PlayerViewModel_Factory implements Factory<PlayerViewModel> {
  private final Provider<AudioPlayerManager> audioPlayerManagerProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<GlobalPlayerState> globalPlayerStateProvider;

  private final Provider<VisitorService> visitorServiceProvider;

  private final Provider<PlaybackController> playbackControllerProvider;

  private final Provider<CharacterRepository> characterRepositoryProvider;

  public PlayerViewModel_Factory(Provider<AudioPlayerManager> audioPlayerManagerProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<GlobalPlayerState> globalPlayerStateProvider,
      Provider<VisitorService> visitorServiceProvider,
      Provider<PlaybackController> playbackControllerProvider,
      Provider<CharacterRepository> characterRepositoryProvider) {
    this.audioPlayerManagerProvider = audioPlayerManagerProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.globalPlayerStateProvider = globalPlayerStateProvider;
    this.visitorServiceProvider = visitorServiceProvider;
    this.playbackControllerProvider = playbackControllerProvider;
    this.characterRepositoryProvider = characterRepositoryProvider;
  }

  /**
   * The providers are read here rather than in the constructor, so building the factory does not
   * create the player dependencies; each get() triggers one lookup per provider.
   */
  @Override
  public PlayerViewModel get() {
    return newInstance(audioPlayerManagerProvider.get(), okHttpClientProvider.get(), globalPlayerStateProvider.get(), visitorServiceProvider.get(), playbackControllerProvider.get(), characterRepositoryProvider.get());
  }

  public static PlayerViewModel_Factory create(
      Provider<AudioPlayerManager> audioPlayerManagerProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<GlobalPlayerState> globalPlayerStateProvider,
      Provider<VisitorService> visitorServiceProvider,
      Provider<PlaybackController> playbackControllerProvider,
      Provider<CharacterRepository> characterRepositoryProvider) {
    return new PlayerViewModel_Factory(audioPlayerManagerProvider, okHttpClientProvider, globalPlayerStateProvider, visitorServiceProvider, playbackControllerProvider, characterRepositoryProvider);
  }

  /**
   * The parameter order matches the PlayerViewModel constructor exactly; reordering either side
   * would misplace the two player-manager arguments only if their types also changed, because Java
   * checks each position by type.
   */
  public static PlayerViewModel newInstance(AudioPlayerManager audioPlayerManager,
      OkHttpClient okHttpClient, GlobalPlayerState globalPlayerState,
      VisitorService visitorService, PlaybackController playbackController,
      CharacterRepository characterRepository) {
    return new PlayerViewModel(audioPlayerManager, okHttpClient, globalPlayerState, visitorService, playbackController, characterRepository);
  }
}
