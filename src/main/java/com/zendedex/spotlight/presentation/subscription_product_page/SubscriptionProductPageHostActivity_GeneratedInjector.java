/*
 * Declares one method that takes a SubscriptionProductPageHostActivity, so an implementing
 * component can inject that activity's dependencies.
 */
package com.zendedex.spotlight.presentation.subscription_product_page;

public interface SubscriptionProductPageHostActivity_GeneratedInjector {
  void injectSubscriptionProductPageHostActivity(
      SubscriptionProductPageHostActivity subscriptionProductPageHostActivity);
}
