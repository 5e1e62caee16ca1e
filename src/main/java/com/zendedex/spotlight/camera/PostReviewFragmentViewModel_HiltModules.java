/*
 * Registers PostReviewFragmentViewModel with Hilt's view model maps under its class key.
 * BindsModule adds the injected view model to the ViewModel map, and KeyModule adds the same class
 * key with the value true to the key set.
 */
package com.zendedex.spotlight.camera;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

public final class PostReviewFragmentViewModel_HiltModules {
  /**
   * The private constructor stops instances from being made; only the nested modules are used.
   */
  private PostReviewFragmentViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PostReviewFragmentViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(PostReviewFragmentViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PostReviewFragmentViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
