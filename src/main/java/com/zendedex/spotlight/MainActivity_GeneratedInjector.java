package com.zendedex.spotlight;

/**
 * Hilt injects MainActivity through this interface.
 */
public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
