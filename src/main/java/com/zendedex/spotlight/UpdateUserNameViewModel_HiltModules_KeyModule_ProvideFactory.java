/*
 * Supplies the Boolean from UpdateUserNameViewModel_HiltModules.KeyModule.provide() through
 * Dagger's Factory interface. get() delegates to the static provide(), and create() returns one
 * shared instance.
 */
package com.zendedex.spotlight;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "all",
    "jdk.NullAway"
})
public final class UpdateUserNameViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static UpdateUserNameViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return UpdateUserNameViewModel_HiltModules.KeyModule.provide();
  }

  @SuppressWarnings({
      "unchecked",
      "rawtypes"
  })
  private static final class InstanceHolder {
    // The holder class is first loaded when create() runs, so the JVM builds this single instance
    // lazily and exactly once, without locking.
    @SuppressWarnings({
        "unchecked",
        "rawtypes"
    })
    static final UpdateUserNameViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new UpdateUserNameViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
