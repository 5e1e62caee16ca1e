/*
 * Keeps DeleteAccountViewModel's fully qualified name as a string map key, with a static field
 * typed to that class.
 */
package com.zendedex.spotlight.presentation.manage_account;

public final class DeleteAccountViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static DeleteAccountViewModel keepFieldType;

  @SuppressWarnings({"unused", "WeakerAccess"})
  public static String lazyClassKeyName = "com.zendedex.spotlight.presentation.manage_account.DeleteAccountViewModel";
}
