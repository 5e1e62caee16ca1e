/*
 * Declares the method that injects members into a ManageAccountFragment.
 */
package com.zendedex.spotlight.presentation.manage_account;

public  interface ManageAccountFragment_GeneratedInjector {
  void injectManageAccountFragment(ManageAccountFragment manageAccountFragment);
}
