/*
 * Serves the KeyModule's Boolean entry: both get and the static provide delegate to
 * KeyModule.provide, so the value is always true. create returns one shared instance, which the
 * nested holder class builds once, when create first touches it.
 */
package com.zendedex.spotlight;

import dagger.internal.Factory;

public final class SocialLoginViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SocialLoginViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SocialLoginViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final SocialLoginViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SocialLoginViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
