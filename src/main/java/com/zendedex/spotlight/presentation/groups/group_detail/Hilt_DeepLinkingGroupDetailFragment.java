package com.zendedex.spotlight.presentation.groups.group_detail;

import dagger.hilt.internal.UnsafeCasts;

/**
 * The Hilt base of {@link DeepLinkingGroupDetailFragment}, in the form Hilt's processor writes for an entry point whose parent is
 * one: the parent's base builds the component; this one injects the subclass's own members.
 */
public abstract class Hilt_DeepLinkingGroupDetailFragment extends GroupDetailFragment {
  private boolean injected = false;

  Hilt_DeepLinkingGroupDetailFragment() {
    super();
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((DeepLinkingGroupDetailFragment_GeneratedInjector) this.generatedComponent()).injectDeepLinkingGroupDetailFragment(UnsafeCasts.<DeepLinkingGroupDetailFragment>unsafeCast(this));
    }
  }
}
