/*
 * Holds the class name that serves as the string key for KeyModule's EditGroupViewModel key-set
 * entry.
 */
package com.zendedex.spotlight.presentation.groups.edit_group;

public final class EditGroupViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static EditGroupViewModel keepFieldType;

  public static String lazyClassKeyName = "com.zendedex.spotlight.presentation.groups.edit_group.EditGroupViewModel";
}
