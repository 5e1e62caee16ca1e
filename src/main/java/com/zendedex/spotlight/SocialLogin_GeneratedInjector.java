/*
 * Lets ActivityC inject the dependencies of a SocialLogin instance.
 */
package com.zendedex.spotlight;

public interface SocialLogin_GeneratedInjector {
  void injectSocialLogin(SocialLogin socialLogin);
}
