/*
 * Carries, as a plain string, the class name behind the KeyModule set key, plus a field of the
 * ViewModel type.
 */
package com.zendedex.spotlight;

public final class SocialLoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static SocialLoginViewModel keepFieldType;

  public static String lazyClassKeyName = "com.zendedex.spotlight.SocialLoginViewModel";
}
