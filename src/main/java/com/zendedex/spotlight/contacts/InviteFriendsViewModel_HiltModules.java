package com.zendedex.spotlight.contacts;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

/**
 * Hilt's view-model modules for InviteFriendsViewModel: the ViewModel map binding and its key entry, both under the same
 * class key.
 */
public final class InviteFriendsViewModel_HiltModules {
  private InviteFriendsViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(InviteFriendsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(InviteFriendsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(InviteFriendsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
