/*
 * Lets SingletonC, which implements it, inject a SpotlightApp instance.
 */
package com.zendedex.spotlight;

public interface SpotlightApp_GeneratedInjector {
  void injectSpotlightApp(SpotlightApp spotlightApp);
}
