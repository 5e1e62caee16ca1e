/*
 * Holds SchoolListViewModel's fully qualified class name as a string map key, beside a static
 * field typed to that class.
 */
package com.zendedex.spotlight.presentation.groups.group_list;

public final class SchoolListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static SchoolListViewModel keepFieldType;

  @SuppressWarnings({"unused", "WeakerAccess"})
  public static String lazyClassKeyName = "com.zendedex.spotlight.presentation.groups.group_list.SchoolListViewModel";
}
