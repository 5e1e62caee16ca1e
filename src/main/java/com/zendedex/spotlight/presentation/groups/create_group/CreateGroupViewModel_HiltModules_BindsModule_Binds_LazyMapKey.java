/*
 * Holds the fully qualified CreateGroupViewModel name that serves as BindsModule's lazy map key,
 * next to a typed field.
 */
package com.zendedex.spotlight.presentation.groups.create_group;

public final class CreateGroupViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static CreateGroupViewModel keepFieldType;

  public static String lazyClassKeyName = "com.zendedex.spotlight.presentation.groups.create_group.CreateGroupViewModel";
}
