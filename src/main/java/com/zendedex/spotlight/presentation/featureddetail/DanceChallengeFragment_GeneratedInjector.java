/*
 * Declares the method Hilt calls to inject dependencies into a DanceChallengeFragment instance.
 */
package com.zendedex.spotlight.presentation.featureddetail;

public interface DanceChallengeFragment_GeneratedInjector {
  void injectDanceChallengeFragment(DanceChallengeFragment fragment);
}
