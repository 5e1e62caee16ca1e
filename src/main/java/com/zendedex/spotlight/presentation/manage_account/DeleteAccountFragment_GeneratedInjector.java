/*
 * Declares the method that injects members into a DeleteAccountFragment.
 */
package com.zendedex.spotlight.presentation.manage_account;

public  interface DeleteAccountFragment_GeneratedInjector {
  void injectDeleteAccountFragment(DeleteAccountFragment deleteAccountFragment);
}
