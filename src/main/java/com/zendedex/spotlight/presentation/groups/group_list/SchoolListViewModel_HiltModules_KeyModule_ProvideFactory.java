/*
 * Exposes the boolean from SchoolListViewModel_HiltModules.KeyModule.provide as a Dagger Factory
 * of Boolean. The factory is one shared instance that holds no fields.
 */
package com.zendedex.spotlight.presentation.groups.group_list;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SchoolListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Autoboxes the primitive result from provide into a Boolean.
    return provide();
  }

  @SuppressWarnings("CheckReturnValue")
  public static SchoolListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SchoolListViewModel_HiltModules.KeyModule.provide();
  }

  // The holder class is initialized only when create first reads INSTANCE, so the shared instance
  // is built lazily.
  private static final class InstanceHolder {
    static final SchoolListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SchoolListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
