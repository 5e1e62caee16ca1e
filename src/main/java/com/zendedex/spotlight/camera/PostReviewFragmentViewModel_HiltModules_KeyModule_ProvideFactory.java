/*
 * Supplies the key-set value of KeyModule. create returns one shared factory, and get returns
 * KeyModule.provide's true boxed as a Boolean, so every call gives the same value.
 */
package com.zendedex.spotlight.camera;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PostReviewFragmentViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PostReviewFragmentViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PostReviewFragmentViewModel_HiltModules.KeyModule.provide();
  }

  // The holder class is loaded only when create first reads INSTANCE, and that load creates the
  // single factory.
  private static final class InstanceHolder {
    static final PostReviewFragmentViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PostReviewFragmentViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
