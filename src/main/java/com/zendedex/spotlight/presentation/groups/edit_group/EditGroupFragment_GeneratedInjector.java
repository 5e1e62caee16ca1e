/*
 * Declares the one method that injects an EditGroupFragment instance's dependencies.
 */
package com.zendedex.spotlight.presentation.groups.edit_group;

public interface EditGroupFragment_GeneratedInjector {
  void injectEditGroupFragment(EditGroupFragment editGroupFragment);
}
