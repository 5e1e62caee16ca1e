/*
 * Creates BaseViewModelWithCoroutineScopeOwner through its no-argument constructor. create()
 * returns one shared factory, while get() and newInstance() build a new view model on every call.
 */
package com.zendedex.spotlight.presentation.base;

import dagger.internal.Factory;

/**
 * Dagger's factory for BaseViewModelWithCoroutineScopeOwner's injected constructor: each get() builds a new view model.
 */
public final class BaseViewModelWithCoroutineScopeOwner_Factory implements Factory<BaseViewModelWithCoroutineScopeOwner> {
  @Override
  public BaseViewModelWithCoroutineScopeOwner get() {
    return newInstance();
  }

  public static BaseViewModelWithCoroutineScopeOwner_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BaseViewModelWithCoroutineScopeOwner newInstance() {
    return new BaseViewModelWithCoroutineScopeOwner();
  }

  /**
   * The holder class loads on the first create() call, so the shared factory exists only once it
   * is needed.
   */
  private static final class InstanceHolder {
    static final BaseViewModelWithCoroutineScopeOwner_Factory INSTANCE = new BaseViewModelWithCoroutineScopeOwner_Factory();
  }
}
