/*
 * Declares the method Hilt calls to inject dependencies into an AddSchoolFragment instance.
 */
package com.zendedex.spotlight.presentation.groups.create_group;

public interface AddSchoolFragment_GeneratedInjector {
  void injectAddSchoolFragment(AddSchoolFragment fragment);
}
