/*
 * Supplies KeyModule's constant true to Dagger as a Boolean, through one shared factory instance.
 */
package com.zendedex.spotlight.presentation.groups.group_detail;

import dagger.internal.Factory;

public final class GroupDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // The primitive result of provide() is autoboxed into the Boolean that Factory requires.
    return provide();
  }

  public static GroupDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Returns the same instance every time. The JVM initializes the holder class on first access,
    // which makes creation lazy and thread-safe.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return GroupDetailViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final GroupDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GroupDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
