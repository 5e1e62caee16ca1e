/*
 * Registers CreateGroupViewModel with Hilt's view-model map. BindsModule binds the instance into
 * the map under its lazy class key. KeyModule adds that same key, mapped to true, to the key set
 * Hilt consults to know which view models it can create.
 */
package com.zendedex.spotlight.presentation.groups.create_group;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class CreateGroupViewModel_HiltModules {
  private CreateGroupViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CreateGroupViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(CreateGroupViewModel createGroupViewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CreateGroupViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
