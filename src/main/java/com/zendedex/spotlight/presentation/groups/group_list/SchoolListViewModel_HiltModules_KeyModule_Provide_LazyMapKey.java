/*
 * Stores SchoolListViewModel's fully qualified name as a string map key, with a static field typed
 * to that class.
 */
package com.zendedex.spotlight.presentation.groups.group_list;

public final class SchoolListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static SchoolListViewModel keepFieldType;

  @SuppressWarnings({"unused", "WeakerAccess"})
  public static String lazyClassKeyName = "com.zendedex.spotlight.presentation.groups.group_list.SchoolListViewModel";
}
