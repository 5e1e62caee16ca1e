/*
 * Declares one method that receives a ProfileFragment instance for injection.
 */
package com.zendedex.spotlight.users;

public interface ProfileFragment_GeneratedInjector {
  void injectProfileFragment(ProfileFragment profileFragment);
}
