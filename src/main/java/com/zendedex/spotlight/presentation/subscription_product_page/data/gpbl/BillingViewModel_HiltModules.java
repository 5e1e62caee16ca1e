/*
 * Registers BillingViewModel with Hilt's view model maps through two Dagger modules. BindsModule
 * maps the BillingViewModel class key to the instance Dagger builds, typed as ViewModel. KeyModule
 * adds the same class key to the key-set map with the value true.
 */
package com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class BillingViewModel_HiltModules {
  private BillingViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(BillingViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(BillingViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(BillingViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The key carries the meaning here; true only gives the entry a value.
      return true;
    }
  }
}
