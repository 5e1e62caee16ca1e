package com.zendedex.spotlight.presentation.base;

/**
 * The KeyModule entry's class key as a string, so the lazy key does not load the class when the map is built.
 */
public final class BaseViewModelWithCoroutineScopeOwner_HiltModules_KeyModule_Provide_LazyMapKey {
  static BaseViewModelWithCoroutineScopeOwner keepFieldType;
  public static String lazyClassKeyName = "com.zendedex.spotlight.presentation.base.BaseViewModelWithCoroutineScopeOwner";
}
