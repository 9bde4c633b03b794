package com.qualavan.castreader.ui.screens.explore;

import dagger.internal.Factory;

public final class CategoryListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CategoryListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CategoryListViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * One shared stateless instance, created lazily when create() first touches this holder.
   */
  private static final class InstanceHolder {
    private static final CategoryListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CategoryListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
