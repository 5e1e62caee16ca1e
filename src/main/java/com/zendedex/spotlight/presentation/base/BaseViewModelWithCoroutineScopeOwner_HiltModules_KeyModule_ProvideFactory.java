package com.zendedex.spotlight.presentation.base;

import dagger.internal.Factory;

/**
 * Factory for the boolean key entry of BaseViewModelWithCoroutineScopeOwner; it keeps no state, so one shared instance serves every caller.
 */
public final class BaseViewModelWithCoroutineScopeOwner_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static BaseViewModelWithCoroutineScopeOwner_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return BaseViewModelWithCoroutineScopeOwner_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final BaseViewModelWithCoroutineScopeOwner_HiltModules_KeyModule_ProvideFactory INSTANCE = new BaseViewModelWithCoroutineScopeOwner_HiltModules_KeyModule_ProvideFactory();
  }
}
