/*
 * Same as the BindsModule holder: the qualified class name string and an unread typed field.
 */
package com.zendedex.spotlight.users;

public final class ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.zendedex.spotlight.users.ProfileViewModel";

  @SuppressWarnings("unused")
  static ProfileViewModel keepFieldType;
}
