/*
 * Supplies SignUpViewModel's fully qualified name as the string key for its lazy map binding.
 */
package com.zendedex.spotlight.login;

public final class SignUpViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static SignUpViewModel keepFieldType;

  public static String lazyClassKeyName = "com.zendedex.spotlight.login.SignUpViewModel";
}
