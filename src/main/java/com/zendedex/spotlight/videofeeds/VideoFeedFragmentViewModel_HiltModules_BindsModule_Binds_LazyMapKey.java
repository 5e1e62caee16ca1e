/*
 * Holds the view model's class name as the key string for the BindsModule map entry.
 */
package com.zendedex.spotlight.videofeeds;

public final class VideoFeedFragmentViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static VideoFeedFragmentViewModel keepFieldType;

  public static String lazyClassKeyName = "com.zendedex.spotlight.videofeeds.VideoFeedFragmentViewModel";
}
