/*
 * Dagger factory for KeyModule.provide: get returns the boxed constant true, and create returns
 * one shared stateless instance.
 */
package com.zendedex.spotlight.presentation.groups.group_applications;

import dagger.internal.Factory;

public final class GroupApplicationNotificationsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static GroupApplicationNotificationsViewModel_HiltModules_KeyModule_ProvideFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return GroupApplicationNotificationsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder idiom defers creating INSTANCE until create first needs it, and the JVM guarantees
   * it is built only once even across threads.
   */
  private static final class InstanceHolder {
    static final GroupApplicationNotificationsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GroupApplicationNotificationsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
