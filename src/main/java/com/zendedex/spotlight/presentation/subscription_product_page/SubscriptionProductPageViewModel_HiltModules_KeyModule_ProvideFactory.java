/*
 * Dagger factory for KeyModule's key-set entry. get boxes the result of provide, which delegates
 * to KeyModule.provide and so yields true. create returns one shared instance built by the holder
 * class the first time it is touched.
 */
package com.zendedex.spotlight.presentation.subscription_product_page;

import dagger.internal.Factory;

public final class SubscriptionProductPageViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SubscriptionProductPageViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SubscriptionProductPageViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final SubscriptionProductPageViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SubscriptionProductPageViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
