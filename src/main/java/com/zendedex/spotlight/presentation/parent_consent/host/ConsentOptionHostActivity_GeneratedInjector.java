/*
 * Declares the method that injects members into a ConsentOptionHostActivity.
 */
package com.zendedex.spotlight.presentation.parent_consent.host;

public  interface ConsentOptionHostActivity_GeneratedInjector {
  void injectConsentOptionHostActivity(ConsentOptionHostActivity consentOptionHostActivity);
}
