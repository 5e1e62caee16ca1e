/*
 * Records the key-module map key as the view model's fully qualified class name, next to a static
 * field typed as that view model.
 */
package com.zendedex.spotlight.presentation.subscription_product_page;

public final class SubscriptionProductPageViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName =
      "com.zendedex.spotlight.presentation.subscription_product_page.SubscriptionProductPageViewModel";

  static SubscriptionProductPageViewModel keepFieldType;
}
