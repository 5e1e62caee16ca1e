/*
 * Declares the method through which a PostReviewFragment receives its injected dependencies.
 */
package com.zendedex.spotlight.camera;

public interface PostReviewFragment_GeneratedInjector {
  void injectPostReviewFragment(PostReviewFragment postReviewFragment);
}
