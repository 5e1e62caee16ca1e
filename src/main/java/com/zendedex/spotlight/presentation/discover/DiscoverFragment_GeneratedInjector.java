package com.zendedex.spotlight.presentation.discover;

/**
 * Fragment-level injector; FragmentC implements it to fill DiscoverFragment's fields.
 */
public interface DiscoverFragment_GeneratedInjector {
  void injectDiscoverFragment(DiscoverFragment discoverFragment);
}
