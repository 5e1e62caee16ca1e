/*
 * Holds the class name used as the string key for KeyModule's EditSchoolViewModel key-set entry.
 */
package com.zendedex.spotlight.presentation.groups.edit_group;

public final class EditSchoolViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static EditSchoolViewModel keepFieldType;

  public static String lazyClassKeyName = "com.zendedex.spotlight.presentation.groups.edit_group.EditSchoolViewModel";
}
