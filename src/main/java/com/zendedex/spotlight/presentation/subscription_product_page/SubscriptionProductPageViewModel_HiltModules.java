/*
 * Registers SubscriptionProductPageViewModel with Hilt's view model maps through two Dagger
 * modules. BindsModule maps the view model's class key to the instance Dagger builds, typed as
 * ViewModel. KeyModule puts the same class key into the key-set map. Both entries must use the
 * same class key for the two maps to line up.
 */
package com.zendedex.spotlight.presentation.subscription_product_page;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class SubscriptionProductPageViewModel_HiltModules {
  private SubscriptionProductPageViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SubscriptionProductPageViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(SubscriptionProductPageViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SubscriptionProductPageViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The key carries the meaning here; the constant true only gives the entry a value.
      return true;
    }
  }
}
