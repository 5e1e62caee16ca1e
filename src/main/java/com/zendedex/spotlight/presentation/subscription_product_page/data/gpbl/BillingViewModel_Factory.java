/*
 * Builds BillingViewModel objects for Dagger from two providers, one for Repository and one for
 * CheckDBConnectionUseCase. The providers are stored when the factory is made through create or
 * the constructor. Each get call asks both of them for a value and hands the results to
 * newInstance, which calls the view model's constructor. Unlike the no-argument factories, every
 * create call makes a new factory object.
 */
package com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl;

import com.zendedex.spotlight.cleansource.data.repository.Repository;
import com.zendedex.spotlight.cleansource.domain.usecase.CheckDBConnectionUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BillingViewModel_Factory implements Factory<BillingViewModel> {
  private final Provider<Repository> repositoryProvider;

  private final Provider<CheckDBConnectionUseCase> checkDBConnectionUseCaseProvider;

  public BillingViewModel_Factory(Provider<Repository> repositoryProvider,
      Provider<CheckDBConnectionUseCase> checkDBConnectionUseCaseProvider) {
    this.repositoryProvider = repositoryProvider;
    this.checkDBConnectionUseCaseProvider = checkDBConnectionUseCaseProvider;
  }

  @Override
  public BillingViewModel get() {
    // Both providers are queried on every get, in argument order, so whether the objects are
    // shared or fresh is decided by those providers, not here.
    return newInstance(repositoryProvider.get(), checkDBConnectionUseCaseProvider.get());
  }

  public static BillingViewModel_Factory create(Provider<Repository> repositoryProvider,
      Provider<CheckDBConnectionUseCase> checkDBConnectionUseCaseProvider) {
    return new BillingViewModel_Factory(repositoryProvider, checkDBConnectionUseCaseProvider);
  }

  public static BillingViewModel newInstance(Repository repository,
      CheckDBConnectionUseCase checkDBConnectionUseCase) {
    return new BillingViewModel(repository, checkDBConnectionUseCase);
  }
}
