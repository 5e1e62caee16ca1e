/*
 * Registers GroupApplicationNotificationsViewModel in Hilt's ViewModel map through two Dagger
 * modules. KeyModule contributes the class key to the key set, and BindsModule maps that same key
 * to the injected instance typed as ViewModel, so both entries must name the same class.
 */
package com.zendedex.spotlight.presentation.groups.group_applications;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class GroupApplicationNotificationsViewModel_HiltModules {
  private GroupApplicationNotificationsViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(GroupApplicationNotificationsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the key's presence matters; the true value itself is never meaningful.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(GroupApplicationNotificationsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(GroupApplicationNotificationsViewModel vm);
  }
}
