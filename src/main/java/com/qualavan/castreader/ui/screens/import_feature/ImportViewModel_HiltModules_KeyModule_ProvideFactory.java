/*
 * Exposes the constant true from ImportViewModel_HiltModules.KeyModule.provide as a Dagger Factory
 * of Boolean. create() returns one shared instance held in a nested holder class, which works
 * because the factory holds no state.
 */
package com.qualavan.castreader.ui.screens.import_feature;

import dagger.internal.Factory;

public final class ImportViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ImportViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ImportViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this class only on the first read of INSTANCE, so the single instance is
   * created once and on demand.
   */
  private static final class InstanceHolder {
    private static final ImportViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ImportViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
