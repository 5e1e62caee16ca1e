/*
 * Declares the method that fills a UserNameUpdateScreen's injected dependencies.
 */
package com.zendedex.spotlight;

public interface UserNameUpdateScreen_GeneratedInjector {
  void injectUserNameUpdateScreen(UserNameUpdateScreen userNameUpdateScreen);
}
