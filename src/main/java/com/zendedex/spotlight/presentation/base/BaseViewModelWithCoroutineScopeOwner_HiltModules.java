/*
 * Registers BaseViewModelWithCoroutineScopeOwner with Hilt's view model factory through two map
 * entries under one class key. BindsModule maps the key to an instance. KeyModule adds a marker
 * entry that puts the class in the key set. Private constructors stop the outer class and both
 * modules from being created directly.
 */
package com.zendedex.spotlight.presentation.base;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

/**
 * Hilt's view-model modules for BaseViewModelWithCoroutineScopeOwner: the ViewModel map binding and its key entry, both under the same
 * class key.
 */
public final class BaseViewModelWithCoroutineScopeOwner_HiltModules {
  private BaseViewModelWithCoroutineScopeOwner_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(BaseViewModelWithCoroutineScopeOwner.class)
    @HiltViewModelMap
    public abstract ViewModel binds(BaseViewModelWithCoroutineScopeOwner vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(BaseViewModelWithCoroutineScopeOwner.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
