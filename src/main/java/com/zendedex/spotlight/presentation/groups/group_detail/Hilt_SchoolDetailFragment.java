package com.zendedex.spotlight.presentation.groups.group_detail;

import dagger.hilt.internal.UnsafeCasts;

/**
 * The Hilt base of {@link SchoolDetailFragment}, in the form Hilt's processor writes for an entry point whose parent is
 * one: the parent's base builds the component; this one injects the subclass's own members.
 */
public abstract class Hilt_SchoolDetailFragment extends GroupDetailFragment {
  private boolean injected = false;

  Hilt_SchoolDetailFragment() {
    super();
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((SchoolDetailFragment_GeneratedInjector) this.generatedComponent()).injectSchoolDetailFragment(UnsafeCasts.<SchoolDetailFragment>unsafeCast(this));
    }
  }
}
