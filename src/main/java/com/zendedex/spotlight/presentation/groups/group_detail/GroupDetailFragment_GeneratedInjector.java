/*
 * Lets a dependency component inject fields into a GroupDetailFragment through one method.
 */
package com.zendedex.spotlight.presentation.groups.group_detail;

public interface GroupDetailFragment_GeneratedInjector {
  void injectGroupDetailFragment(GroupDetailFragment groupDetailFragment);
}
