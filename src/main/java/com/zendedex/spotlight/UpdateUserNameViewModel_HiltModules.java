/*
 * Registers UpdateUserNameViewModel with Hilt in two parts that must share the
 * UpdateUserNameViewModel class key. BindsModule, listed in ViewModelC, maps that key to the
 * ViewModel instance. KeyModule, listed in ActivityRetainedC, adds the same key to the key set
 * with the value true, marking the class as one Hilt can build.
 */
package com.zendedex.spotlight;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class UpdateUserNameViewModel_HiltModules {
  private UpdateUserNameViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(UpdateUserNameViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(UpdateUserNameViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(UpdateUserNameViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
