package com.zendedex.spotlight.contacts;

/**
 * The KeyModule entry's class key as a string, so the lazy key does not load the class when the map is built.
 */
public final class InviteFriendsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static InviteFriendsViewModel keepFieldType;
  public static String lazyClassKeyName = "com.zendedex.spotlight.contacts.InviteFriendsViewModel";
}
