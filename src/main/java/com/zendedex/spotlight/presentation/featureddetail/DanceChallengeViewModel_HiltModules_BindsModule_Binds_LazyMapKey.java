/*
 * Holds the fully qualified DanceChallengeViewModel name that serves as BindsModule's lazy map
 * key, next to a typed field.
 */
package com.zendedex.spotlight.presentation.featureddetail;

public final class DanceChallengeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static DanceChallengeViewModel keepFieldType;

  public static String lazyClassKeyName = "com.zendedex.spotlight.presentation.featureddetail.DanceChallengeViewModel";
}
