/*
 * Registers ImportViewModel with Hilt's view-model maps through two Dagger modules keyed by the
 * ImportViewModel class. KeyModule puts a true entry into the key set to mark the class as known,
 * and BindsModule maps the same key to the instance bound as a ViewModel.
 */
package com.qualavan.castreader.ui.screens.import_feature;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ImportViewModel_HiltModules {
  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ImportViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The class key here must match the one in KeyModule; otherwise the key set and the binding
     * map would disagree for this view model.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ImportViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ImportViewModel vm);
  }

  private ImportViewModel_HiltModules() {
  }
}
