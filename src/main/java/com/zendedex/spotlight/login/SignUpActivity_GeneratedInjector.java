/*
 * Declares the single hook through which a SignUpActivity receives its injected dependencies.
 */
package com.zendedex.spotlight.login;

public interface SignUpActivity_GeneratedInjector {
  void injectSignUpActivity(SignUpActivity signUpActivity);
}
