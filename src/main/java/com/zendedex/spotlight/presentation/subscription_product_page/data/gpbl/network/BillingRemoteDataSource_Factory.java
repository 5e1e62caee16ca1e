/*
 * Builds BillingRemoteDataSource objects for Dagger from a stored Repository provider. create and
 * the constructor both keep that provider. Each get call reads one Repository from it and passes
 * it to newInstance, which calls the data source constructor.
 */
package com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.network;

import com.zendedex.spotlight.cleansource.data.repository.Repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BillingRemoteDataSource_Factory implements Factory<BillingRemoteDataSource> {
  private final Provider<Repository> repositoryProvider;

  public BillingRemoteDataSource_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public BillingRemoteDataSource get() {
    // The provider is read again on every get, so two calls share a Repository only if that
    // provider returns the same object.
    return newInstance(repositoryProvider.get());
  }

  public static BillingRemoteDataSource_Factory create(Provider<Repository> repositoryProvider) {
    return new BillingRemoteDataSource_Factory(repositoryProvider);
  }

  public static BillingRemoteDataSource newInstance(Repository repository) {
    return new BillingRemoteDataSource(repository);
  }
}
