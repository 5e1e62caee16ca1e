/*
 * Declares the one method that injects a GroupApplicationNotificationsFragment instance's
 * dependencies.
 */
package com.zendedex.spotlight.presentation.groups.group_applications;

public interface GroupApplicationNotificationsFragment_GeneratedInjector {
  void injectGroupApplicationNotificationsFragment(
      GroupApplicationNotificationsFragment groupApplicationNotificationsFragment);
}
