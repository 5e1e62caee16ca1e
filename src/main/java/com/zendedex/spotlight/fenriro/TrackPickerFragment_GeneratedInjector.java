/*
 * Declares the method through which a TrackPickerFragment receives its injected dependencies.
 */
package com.zendedex.spotlight.fenriro;

public interface TrackPickerFragment_GeneratedInjector {
  void injectTrackPickerFragment(TrackPickerFragment trackPickerFragment);
}
