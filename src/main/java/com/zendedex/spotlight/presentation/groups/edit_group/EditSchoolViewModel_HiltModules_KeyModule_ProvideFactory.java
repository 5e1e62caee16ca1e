/*
 * Dagger factory for KeyModule.provide: get boxes the constant true, and create hands back one
 * shared instance.
 */
package com.zendedex.spotlight.presentation.groups.edit_group;

import dagger.internal.Factory;

public final class EditSchoolViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static EditSchoolViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EditSchoolViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes INSTANCE once, lazily and thread-safely, when create first touches this
   * holder class.
   */
  private static final class InstanceHolder {
    static final EditSchoolViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EditSchoolViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
