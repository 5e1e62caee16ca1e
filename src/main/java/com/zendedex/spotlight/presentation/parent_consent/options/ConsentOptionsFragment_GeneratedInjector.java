/*
 * Declares the method that injects members into a ConsentOptionsFragment.
 */
package com.zendedex.spotlight.presentation.parent_consent.options;

public  interface ConsentOptionsFragment_GeneratedInjector {
  void injectConsentOptionsFragment(ConsentOptionsFragment consentOptionsFragment);
}
