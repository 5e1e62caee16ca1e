/*
 * Registers EditSchoolViewModel in Hilt's ViewModel map with two Dagger modules. KeyModule adds
 * the class key to the key set, and BindsModule maps the same key to the injected instance typed
 * as ViewModel.
 */
package com.zendedex.spotlight.presentation.groups.edit_group;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class EditSchoolViewModel_HiltModules {
  private EditSchoolViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(EditSchoolViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is a placeholder; only the key's presence in the set matters.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(EditSchoolViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(EditSchoolViewModel vm);
  }
}
