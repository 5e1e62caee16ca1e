/*
 * Declares the method that injects dependencies into a NotificationFragment.
 */
package com.zendedex.spotlight.notifications;

public interface NotificationFragment_GeneratedInjector {
  void injectNotificationFragment(NotificationFragment notificationFragment);
}
