/*
 * Registers EditGroupViewModel in Hilt's ViewModel map through two Dagger modules. KeyModule puts
 * the class key into the key set, and BindsModule maps that same key to the injected instance
 * typed as ViewModel.
 */
package com.zendedex.spotlight.presentation.groups.edit_group;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class EditGroupViewModel_HiltModules {
  private EditGroupViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(EditGroupViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value carries no data; only the key's presence in the set counts.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(EditGroupViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(EditGroupViewModel vm);
  }
}
