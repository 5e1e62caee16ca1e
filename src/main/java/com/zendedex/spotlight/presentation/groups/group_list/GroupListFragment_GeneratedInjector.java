/*
 * Lets a dependency component inject fields into a GroupListFragment through one method.
 */
package com.zendedex.spotlight.presentation.groups.group_list;

public interface GroupListFragment_GeneratedInjector {
  void injectGroupListFragment(GroupListFragment groupListFragment);
}
