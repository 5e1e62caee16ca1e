/*
 * Holds the class name used as the string key for BindsModule's EditSchoolViewModel map entry.
 */
package com.zendedex.spotlight.presentation.groups.edit_group;

public final class EditSchoolViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static EditSchoolViewModel keepFieldType;

  public static String lazyClassKeyName = "com.zendedex.spotlight.presentation.groups.edit_group.EditSchoolViewModel";
}
