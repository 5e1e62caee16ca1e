/*
 * Registers SchoolListViewModel with Hilt in two class-keyed maps: one binds the instance as a
 * ViewModel, and the other marks its key as present.
 */
package com.zendedex.spotlight.presentation.groups.group_list;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class SchoolListViewModel_HiltModules {
  private SchoolListViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SchoolListViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(SchoolListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The entry's value is always true; what this method contributes is the class key in the key
     * set.
     */
    @Provides
    @IntoMap
    @LazyClassKey(SchoolListViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
