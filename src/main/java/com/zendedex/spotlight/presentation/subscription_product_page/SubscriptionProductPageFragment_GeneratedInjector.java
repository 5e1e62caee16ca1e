/*
 * Declares one method that takes a SubscriptionProductPageFragment, so an implementing component
 * can inject that fragment's dependencies.
 */
package com.zendedex.spotlight.presentation.subscription_product_page;

public interface SubscriptionProductPageFragment_GeneratedInjector {
  void injectSubscriptionProductPageFragment(
      SubscriptionProductPageFragment subscriptionProductPageFragment);
}
