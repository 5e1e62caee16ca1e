/*
 * Holds the fully qualified AddSchoolViewModel name that serves as BindsModule's lazy map key,
 * next to a typed field.
 */
package com.zendedex.spotlight.presentation.groups.create_group;

public final class AddSchoolViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static AddSchoolViewModel keepFieldType;

  public static String lazyClassKeyName = "com.zendedex.spotlight.presentation.groups.create_group.AddSchoolViewModel";
}
