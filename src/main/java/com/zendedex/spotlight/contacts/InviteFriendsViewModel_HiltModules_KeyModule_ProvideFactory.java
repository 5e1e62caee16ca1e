package com.zendedex.spotlight.contacts;

import dagger.internal.Factory;

/**
 * Factory for the boolean key entry of InviteFriendsViewModel; it keeps no state, so one shared instance serves every caller.
 */
public final class InviteFriendsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static InviteFriendsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return InviteFriendsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final InviteFriendsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new InviteFriendsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
