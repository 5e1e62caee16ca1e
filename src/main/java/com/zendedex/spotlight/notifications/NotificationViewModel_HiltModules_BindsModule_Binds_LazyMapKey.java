/*
 * Holds NotificationViewModel's fully qualified class name as a string map key.
 */
package com.zendedex.spotlight.notifications;

public final class NotificationViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.zendedex.spotlight.notifications.NotificationViewModel";

  static NotificationViewModel keepFieldType;
}
