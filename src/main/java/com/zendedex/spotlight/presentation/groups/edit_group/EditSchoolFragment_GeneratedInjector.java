/*
 * Declares the one method that injects an EditSchoolFragment instance's dependencies.
 */
package com.zendedex.spotlight.presentation.groups.edit_group;

public interface EditSchoolFragment_GeneratedInjector {
  void injectEditSchoolFragment(EditSchoolFragment editSchoolFragment);
}
