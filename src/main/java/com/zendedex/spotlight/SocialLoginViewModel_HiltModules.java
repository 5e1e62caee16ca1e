/*
 * Registers SocialLoginViewModel with Hilt in two parts that must share the SocialLoginViewModel
 * class key. BindsModule, listed in ViewModelC, maps that key to the ViewModel instance.
 * KeyModule, listed in ActivityRetainedC, adds the same key to a key set with the value true.
 */
package com.zendedex.spotlight;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class SocialLoginViewModel_HiltModules {
  private SocialLoginViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(SocialLoginViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(SocialLoginViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(SocialLoginViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
