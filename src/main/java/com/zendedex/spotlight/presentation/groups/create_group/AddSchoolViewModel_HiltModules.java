/*
 * Registers AddSchoolViewModel with Hilt's view-model map. BindsModule binds the instance into the
 * map under its lazy class key. KeyModule puts the same key, mapped to true, into the key set Hilt
 * uses to tell which view models it can supply.
 */
package com.zendedex.spotlight.presentation.groups.create_group;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class AddSchoolViewModel_HiltModules {
  private AddSchoolViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AddSchoolViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(AddSchoolViewModel addSchoolViewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AddSchoolViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
