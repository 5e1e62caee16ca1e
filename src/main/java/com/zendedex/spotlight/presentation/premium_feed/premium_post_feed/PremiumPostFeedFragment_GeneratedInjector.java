/*
 * Declares the method that injects members into a PremiumPostFeedFragment.
 */
package com.zendedex.spotlight.presentation.premium_feed.premium_post_feed;

public  interface PremiumPostFeedFragment_GeneratedInjector {
  void injectPremiumPostFeedFragment(PremiumPostFeedFragment premiumPostFeedFragment);
}
