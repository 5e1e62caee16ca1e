/*
 * Exposes KeyModule's constant true as a Dagger Factory. create always returns one shared
 * instance, and get boxes the primitive result.
 */
package com.zendedex.spotlight.presentation.groups.create_group;

import dagger.internal.Factory;

public final class AddSchoolViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AddSchoolViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AddSchoolViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class defers building INSTANCE until create first reads it, and Java class
   * initialization runs that only once.
   */
  private static final class InstanceHolder {
    static final AddSchoolViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AddSchoolViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
