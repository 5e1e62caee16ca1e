/*
 * Declares the method through which a CustomTrackPickerActivity receives its injected
 * dependencies.
 */
package com.zendedex.spotlight.fenriro;

public interface CustomTrackPickerActivity_GeneratedInjector {
  void injectCustomTrackPickerActivity(CustomTrackPickerActivity customTrackPickerActivity);
}
