package com.qualavan.castreader.player.manager;

import dagger.internal.Factory;

public final class GlobalPlayerState_Factory implements Factory<GlobalPlayerState> {
  @Override
  public GlobalPlayerState get() {
    return newInstance();
  }

  public static GlobalPlayerState_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GlobalPlayerState newInstance() {
    return new GlobalPlayerState();
  }

  /**
   * The nested holder creates the one stateless factory only when create() first reads it, relying
   * on JVM class initialisation.
   */
  private static final class InstanceHolder {
    private static final GlobalPlayerState_Factory INSTANCE = new GlobalPlayerState_Factory();
  }
}
