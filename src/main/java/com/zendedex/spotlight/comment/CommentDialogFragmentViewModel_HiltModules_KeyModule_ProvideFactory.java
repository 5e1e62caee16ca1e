package com.zendedex.spotlight.comment;

import dagger.internal.Factory;

/**
 * Factory for the boolean key entry of CommentDialogFragmentViewModel; it keeps no state, so one shared instance serves every caller.
 */
public final class CommentDialogFragmentViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CommentDialogFragmentViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CommentDialogFragmentViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final CommentDialogFragmentViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CommentDialogFragmentViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
