/*
 * Wraps KeyModule.provide, which returns true, as a Dagger Factory of Boolean. This gives the
 * key-set map its entry for ConsentOptionsViewModel, served from one shared instance.
 */
package com.zendedex.spotlight.presentation.parent_consent.options;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ConsentOptionsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the true from provide into a Boolean.
    return provide();
  }

  @SuppressWarnings("CheckReturnValue")
  public static ConsentOptionsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ConsentOptionsViewModel_HiltModules.KeyModule.provide();
  }

  // Class initialization of this holder builds INSTANCE the first time create reads it.
  private static final class InstanceHolder {
    static final ConsentOptionsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ConsentOptionsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
