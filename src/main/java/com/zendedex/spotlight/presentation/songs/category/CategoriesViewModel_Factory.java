/*
 * Supplies CategoriesViewModel instances for Dagger. get() asks the held Provider for a Repository
 * on each call and builds a new view model from it. The static create and newInstance build the
 * factory or the view model directly.
 */
package com.zendedex.spotlight.presentation.songs.category;

import com.zendedex.spotlight.cleansource.data.repository.Repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CategoriesViewModel_Factory implements Factory<CategoriesViewModel> {
  private final Provider<Repository> repoProvider;

  public CategoriesViewModel_Factory(Provider<Repository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public CategoriesViewModel get() {
    return newInstance(repoProvider.get());
  }

  public static CategoriesViewModel_Factory create(Provider<Repository> repoProvider) {
    return new CategoriesViewModel_Factory(repoProvider);
  }

  public static CategoriesViewModel newInstance(Repository repo) {
    return new CategoriesViewModel(repo);
  }
}
