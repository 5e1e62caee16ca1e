/*
 * Lets a dependency component inject fields into a SchoolListFragment through one method.
 */
package com.zendedex.spotlight.presentation.groups.group_list;

public interface SchoolListFragment_GeneratedInjector {
  void injectSchoolListFragment(SchoolListFragment schoolListFragment);
}
