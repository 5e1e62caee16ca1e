/*
 * Builds DeleteAccountViewModel objects for Dagger from one Repository provider. The constructor
 * or create stores the provider. Each get asks it for a repository and hands that to newInstance,
 * so every call returns a new view model.
 */
package com.zendedex.spotlight.presentation.manage_account;

import com.zendedex.spotlight.cleansource.data.repository.Repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DeleteAccountViewModel_Factory implements Factory<DeleteAccountViewModel> {
  private final Provider<Repository> repoProvider;

  public DeleteAccountViewModel_Factory(Provider<Repository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public DeleteAccountViewModel get() {
    // The repository is fetched at each call rather than at construction, so the provider's own
    // scoping decides whether instances repeat.
    return newInstance(repoProvider.get());
  }

  public static DeleteAccountViewModel_Factory create(Provider<Repository> repoProvider) {
    return new DeleteAccountViewModel_Factory(repoProvider);
  }

  public static DeleteAccountViewModel newInstance(Repository repo) {
    return new DeleteAccountViewModel(repo);
  }
}
