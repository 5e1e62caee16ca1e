/*
 * Registers the comment dialog's view model with Hilt in two maps keyed by the same lazy class
 * key: BindsModule maps the key to the view model itself, and KeyModule marks the key as present
 * with a true entry.
 */
package com.zendedex.spotlight.comment;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

/**
 * Hilt's view-model modules for CommentDialogFragmentViewModel: the ViewModel map binding and its key entry, both under the same
 * class key.
 */
public final class CommentDialogFragmentViewModel_HiltModules {
  /**
   * Only a holder for the two modules; the private constructor keeps it from being built.
   */
  private CommentDialogFragmentViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(CommentDialogFragmentViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(CommentDialogFragmentViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(CommentDialogFragmentViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
