/*
 * Builds the app-wide Dagger component and injects the application into it at startup. The
 * component manager gets the component from a supplier that passes an ApplicationContextModule
 * holding this application to the component builder. generatedComponent hands that same component
 * to every caller. onCreate injects before calling super, so injected fields are ready before the
 * rest of Application.onCreate runs.
 */
package com.qualavan.castreader;

import android.app.Application;
import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Written by hand in the form Hilt's processor generates for @HiltAndroidApp CastReaderApplication:
 * builds the Dagger component from CastReaderApplication_HiltComponents and injects the app.
 */
public abstract class Hilt_CastReaderApplication extends Application implements GeneratedComponentManagerHolder {
  /**
   * Set on the first call, so later calls to hiltInternalInject do nothing.
   */
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerCastReaderApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_CastReaderApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection must come first; anything in super.onCreate that reads injected fields would
    // otherwise see them unset.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((CastReaderApplication_GeneratedInjector) generatedComponent())
          .injectCastReaderApplication(UnsafeCasts.<CastReaderApplication>unsafeCast(this));
    }
  }
}
