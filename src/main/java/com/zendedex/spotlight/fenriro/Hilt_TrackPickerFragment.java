package com.zendedex.spotlight.fenriro;

import com.zendedex.spotlight.presentation.songs.category.CategoryFragment;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The Hilt base of {@link TrackPickerFragment}, in the form Hilt's processor writes for an entry point whose parent is
 * one: the parent's base builds the component; this one injects the subclass's own members.
 */
public abstract class Hilt_TrackPickerFragment extends CategoryFragment {
  private boolean injected = false;

  Hilt_TrackPickerFragment() {
    super();
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((TrackPickerFragment_GeneratedInjector) this.generatedComponent()).injectTrackPickerFragment(UnsafeCasts.<TrackPickerFragment>unsafeCast(this));
    }
  }
}
