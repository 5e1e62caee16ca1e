/*
 * Records the key-module map key as BillingViewModel's fully qualified class name, next to a
 * static field of that type.
 */
package com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl;

public final class BillingViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName =
      "com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.BillingViewModel";

  static BillingViewModel keepFieldType;
}
