/*
 * Keeps ConsentOptionsViewModel's fully qualified name as a string map key, with a static field
 * typed to that class.
 */
package com.zendedex.spotlight.presentation.parent_consent.options;

public final class ConsentOptionsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ConsentOptionsViewModel keepFieldType;

  @SuppressWarnings({"unused", "WeakerAccess"})
  public static String lazyClassKeyName = "com.zendedex.spotlight.presentation.parent_consent.options.ConsentOptionsViewModel";
}
