package com.zendedex.spotlight;

import android.app.Application;
import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The Hilt base of {@link SpotlightApp}, in the form Hilt's processor writes: builds the singleton component
 * (DaggerSpotlightApp_HiltComponents_SingletonC, which Dagger's processor generates from
 * SpotlightApp_HiltComponents) on first use and injects the application before its onCreate.
 */
public abstract class Hilt_SpotlightApp extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerSpotlightApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_SpotlightApp.this))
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
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      // This statement should never fail: the singleton component implements SpotlightApp_GeneratedInjector.
      ((SpotlightApp_GeneratedInjector) generatedComponent()).injectSpotlightApp(UnsafeCasts.<SpotlightApp>unsafeCast(this));
    }
  }
}
