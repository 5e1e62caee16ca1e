/*
 * Dagger factory for KeyModule.provide: get boxes the constant true, and create returns one shared
 * instance.
 */
package com.zendedex.spotlight.presentation.groups.edit_group;

import dagger.internal.Factory;

public final class EditGroupViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static EditGroupViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EditGroupViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder idiom makes the JVM build INSTANCE once, on first access from create, with
   * thread-safe class initialization.
   */
  private static final class InstanceHolder {
    static final EditGroupViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EditGroupViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
