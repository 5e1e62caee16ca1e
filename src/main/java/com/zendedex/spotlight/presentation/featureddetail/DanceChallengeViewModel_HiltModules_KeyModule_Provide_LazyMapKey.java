/*
 * Holds the fully qualified DanceChallengeViewModel name that serves as KeyModule's lazy map key,
 * next to a typed field.
 */
package com.zendedex.spotlight.presentation.featureddetail;

public final class DanceChallengeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static DanceChallengeViewModel keepFieldType;

  public static String lazyClassKeyName = "com.zendedex.spotlight.presentation.featureddetail.DanceChallengeViewModel";
}
