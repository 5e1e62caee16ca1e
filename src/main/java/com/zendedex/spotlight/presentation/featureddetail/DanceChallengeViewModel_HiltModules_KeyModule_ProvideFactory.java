/*
 * Exposes KeyModule's constant true as a Dagger Factory. create always returns one shared
 * instance, and get boxes the primitive result.
 */
package com.zendedex.spotlight.presentation.featureddetail;

import dagger.internal.Factory;

public final class DanceChallengeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DanceChallengeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DanceChallengeViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class defers building INSTANCE until create first reads it, and Java class
   * initialization makes that happen only once.
   */
  private static final class InstanceHolder {
    static final DanceChallengeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DanceChallengeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
