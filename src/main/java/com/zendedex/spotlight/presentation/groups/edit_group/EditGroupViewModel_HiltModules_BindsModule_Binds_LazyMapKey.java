/*
 * Holds the class name that serves as the string key for BindsModule's EditGroupViewModel map
 * entry.
 */
package com.zendedex.spotlight.presentation.groups.edit_group;

public final class EditGroupViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static EditGroupViewModel keepFieldType;

  public static String lazyClassKeyName = "com.zendedex.spotlight.presentation.groups.edit_group.EditGroupViewModel";
}
