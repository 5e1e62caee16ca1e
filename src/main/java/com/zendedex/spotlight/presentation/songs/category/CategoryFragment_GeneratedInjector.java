/*
 * Declares the method through which a CategoryFragment receives its injected dependencies.
 */
package com.zendedex.spotlight.presentation.songs.category;

public interface CategoryFragment_GeneratedInjector {
  void injectCategoryFragment(CategoryFragment categoryFragment);
}
