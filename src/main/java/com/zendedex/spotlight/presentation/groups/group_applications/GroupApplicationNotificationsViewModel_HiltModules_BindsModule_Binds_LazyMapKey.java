/*
 * Holds the class name used as the string key for BindsModule's
 * GroupApplicationNotificationsViewModel map entry, matching its @LazyClassKey.
 */
package com.zendedex.spotlight.presentation.groups.group_applications;

public final class GroupApplicationNotificationsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static GroupApplicationNotificationsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.zendedex.spotlight.presentation.groups.group_applications.GroupApplicationNotificationsViewModel";
}
