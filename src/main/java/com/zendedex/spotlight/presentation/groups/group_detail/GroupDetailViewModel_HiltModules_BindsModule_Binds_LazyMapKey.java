/*
 * Holds the fully qualified name of GroupDetailViewModel as the string key behind its lazy
 * class-keyed binding.
 */
package com.zendedex.spotlight.presentation.groups.group_detail;

public final class GroupDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.zendedex.spotlight.presentation.groups.group_detail.GroupDetailViewModel";

  static GroupDetailViewModel keepFieldType;
}
