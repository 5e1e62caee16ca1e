/*
 * Exposes KeyModule's boolean through the Factory interface by delegating to it. A single shared
 * instance is kept in a holder class, which the JVM initialises on the first call to create.
 */
package com.zendedex.spotlight.videofeeds;

import dagger.internal.Factory;

public final class VideoFeedFragmentViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static VideoFeedFragmentViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Every caller gets the same instance, since the factory holds no state.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return VideoFeedFragmentViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final VideoFeedFragmentViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VideoFeedFragmentViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
