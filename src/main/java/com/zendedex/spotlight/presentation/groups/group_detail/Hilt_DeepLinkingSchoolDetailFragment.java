package com.zendedex.spotlight.presentation.groups.group_detail;

import dagger.hilt.internal.UnsafeCasts;

/**
 * The Hilt base of {@link DeepLinkingSchoolDetailFragment}, in the form Hilt's processor writes for an entry point whose parent is
 * one: the parent's base builds the component; this one injects the subclass's own members.
 */
public abstract class Hilt_DeepLinkingSchoolDetailFragment extends SchoolDetailFragment {
  private boolean injected = false;

  Hilt_DeepLinkingSchoolDetailFragment() {
    super();
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((DeepLinkingSchoolDetailFragment_GeneratedInjector) this.generatedComponent()).injectDeepLinkingSchoolDetailFragment(UnsafeCasts.<DeepLinkingSchoolDetailFragment>unsafeCast(this));
    }
  }
}
