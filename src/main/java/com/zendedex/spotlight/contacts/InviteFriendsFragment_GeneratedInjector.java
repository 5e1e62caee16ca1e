package com.zendedex.spotlight.contacts;

/**
 * Fragment-level injector; FragmentC implements it to fill InviteFriendsFragment's fields.
 */
public interface InviteFriendsFragment_GeneratedInjector {
  void injectInviteFriendsFragment(InviteFriendsFragment inviteFriendsFragment);
}
