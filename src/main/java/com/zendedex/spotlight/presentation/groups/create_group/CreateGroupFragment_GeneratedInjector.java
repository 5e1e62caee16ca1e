/*
 * Declares the method Hilt calls to inject dependencies into a CreateGroupFragment instance.
 */
package com.zendedex.spotlight.presentation.groups.create_group;

public interface CreateGroupFragment_GeneratedInjector {
  void injectCreateGroupFragment(CreateGroupFragment fragment);
}
