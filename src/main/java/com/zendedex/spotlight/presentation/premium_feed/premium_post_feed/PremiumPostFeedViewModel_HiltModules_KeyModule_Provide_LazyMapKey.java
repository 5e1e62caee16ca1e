/*
 * Keeps PremiumPostFeedViewModel's fully qualified name as a string map key, with a static field
 * typed to that class.
 */
package com.zendedex.spotlight.presentation.premium_feed.premium_post_feed;

public final class PremiumPostFeedViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static PremiumPostFeedViewModel keepFieldType;

  @SuppressWarnings({"unused", "WeakerAccess"})
  public static String lazyClassKeyName = "com.zendedex.spotlight.presentation.premium_feed.premium_post_feed.PremiumPostFeedViewModel";
}
