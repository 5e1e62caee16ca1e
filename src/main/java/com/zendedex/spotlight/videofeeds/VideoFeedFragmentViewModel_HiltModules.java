/*
 * Registers VideoFeedFragmentViewModel in Hilt's view-model map in two halves under the same class
 * key: BindsModule maps the key to the view model instance, and KeyModule adds the key to the key
 * set.
 */
package com.zendedex.spotlight.videofeeds;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class VideoFeedFragmentViewModel_HiltModules {
  /**
   * Private so the holder is never created; only its nested modules are used.
   */
  private VideoFeedFragmentViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(VideoFeedFragmentViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(VideoFeedFragmentViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(VideoFeedFragmentViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The entry's value is only a marker; what matters is that the class key is in the set.
      return true;
    }
  }
}
