/*
 * Wraps KeyModule.provide, which returns true, as a Dagger Factory of Boolean. This gives the
 * key-set map its entry for PremiumPostFeedViewModel, served from one shared instance.
 */
package com.zendedex.spotlight.presentation.premium_feed.premium_post_feed;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PremiumPostFeedViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the true from provide into a Boolean.
    return provide();
  }

  @SuppressWarnings("CheckReturnValue")
  public static PremiumPostFeedViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PremiumPostFeedViewModel_HiltModules.KeyModule.provide();
  }

  // Class initialization of this holder builds INSTANCE the first time create reads it.
  private static final class InstanceHolder {
    static final PremiumPostFeedViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PremiumPostFeedViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
