/*
 * Supplies SubscriptionProductPageViewModel objects to Dagger. create hands back one shared
 * factory, and each get call builds a fresh view model through newInstance, which takes no
 * arguments.
 */
package com.zendedex.spotlight.presentation.subscription_product_page;

import dagger.internal.Factory;

public final class SubscriptionProductPageViewModel_Factory implements Factory<SubscriptionProductPageViewModel> {
  @Override
  public SubscriptionProductPageViewModel get() {
    return newInstance();
  }

  public static SubscriptionProductPageViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SubscriptionProductPageViewModel newInstance() {
    return new SubscriptionProductPageViewModel();
  }

  /**
   * The holder class is initialized only when create first reads INSTANCE, and the JVM runs that
   * initialization once.
   */
  private static final class InstanceHolder {
    static final SubscriptionProductPageViewModel_Factory INSTANCE = new SubscriptionProductPageViewModel_Factory();
  }
}
