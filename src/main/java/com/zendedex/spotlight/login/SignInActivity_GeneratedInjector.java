/*
 * Declares the single hook through which a SignInActivity receives its injected dependencies.
 */
package com.zendedex.spotlight.login;

public interface SignInActivity_GeneratedInjector {
  void injectSignInActivity(SignInActivity signInActivity);
}
