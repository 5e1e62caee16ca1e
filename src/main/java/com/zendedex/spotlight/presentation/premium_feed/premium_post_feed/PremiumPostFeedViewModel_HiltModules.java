/*
 * Registers PremiumPostFeedViewModel in Hilt's view-model maps. BindsModule maps the class key to
 * the view model binding, and KeyModule adds an entry under the same key to the key set.
 */
package com.zendedex.spotlight.presentation.premium_feed.premium_post_feed;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class PremiumPostFeedViewModel_HiltModules {
  private PremiumPostFeedViewModel_HiltModules() {
  }

  @SuppressWarnings("WeakerAccess")
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Keys the entry by class name, the same name stored in the matching LazyMapKey class, rather
     * than by a Class literal.
     */
    @Binds
    @IntoMap
    @LazyClassKey(PremiumPostFeedViewModel.class)
    @SuppressWarnings("unused")
    @HiltViewModelMap
    public abstract ViewModel binds(PremiumPostFeedViewModel vm);
  }

  @SuppressWarnings({"WeakerAccess", "unused"})
  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PremiumPostFeedViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the key's presence in the key-set map matters, so the value is a fixed true.
      return true;
    }
  }
}
