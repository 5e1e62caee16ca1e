/*
 * Holds the full class name used as the lazy map key for the ViewModel binding.
 */
package com.zendedex.spotlight.camera;

public final class PostReviewFragmentViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.zendedex.spotlight.camera.PostReviewFragmentViewModel";

  @SuppressWarnings("unused")
  static PostReviewFragmentViewModel keepFieldType;
}
