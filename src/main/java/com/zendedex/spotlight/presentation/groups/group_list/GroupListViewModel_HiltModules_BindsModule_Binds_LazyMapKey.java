/*
 * Holds the fully qualified name of GroupListViewModel as the string key behind its lazy
 * class-keyed binding.
 */
package com.zendedex.spotlight.presentation.groups.group_list;

public final class GroupListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.zendedex.spotlight.presentation.groups.group_list.GroupListViewModel";

  static GroupListViewModel keepFieldType;
}
