package com.zendedex.spotlight.presentation.community;

/**
 * Fragment-level injector; FragmentC implements it to fill CommunityDetail's fields.
 */
public interface CommunityDetail_GeneratedInjector {
  void injectCommunityDetail(CommunityDetail communityDetail);
}
