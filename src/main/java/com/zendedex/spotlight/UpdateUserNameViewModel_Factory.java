/*
 * Builds UpdateUserNameViewModel from a Repository. get reads repoProvider on every call, so each
 * call creates a new ViewModel with whatever the provider returns at that moment. create wraps a
 * provider in a new factory, while newInstance takes a Repository directly, bypassing any
 * provider.
 */
package com.zendedex.spotlight;

import com.zendedex.spotlight.cleansource.data.repository.Repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class UpdateUserNameViewModel_Factory implements Factory<UpdateUserNameViewModel> {
  private final Provider<Repository> repoProvider;

  public UpdateUserNameViewModel_Factory(Provider<Repository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public UpdateUserNameViewModel get() {
    return newInstance(repoProvider.get());
  }

  public static UpdateUserNameViewModel_Factory create(Provider<Repository> repoProvider) {
    return new UpdateUserNameViewModel_Factory(repoProvider);
  }

  public static UpdateUserNameViewModel newInstance(Repository repo) {
    return new UpdateUserNameViewModel(repo);
  }
}
