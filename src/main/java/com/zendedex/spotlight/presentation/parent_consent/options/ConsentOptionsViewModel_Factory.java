/*
 * Builds ConsentOptionsViewModel objects for Dagger from two providers, one for a Repository and
 * one for an UpdateUserProfileRestrictionUseCase. The constructor or create stores both providers.
 * Each get asks the providers for values and passes them to newInstance, which calls the view
 * model constructor.
 */
package com.zendedex.spotlight.presentation.parent_consent.options;

import com.zendedex.spotlight.cleansource.data.repository.Repository;
import com.zendedex.spotlight.cleansource.domain.usecase.UpdateUserProfileRestrictionUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ConsentOptionsViewModel_Factory implements Factory<ConsentOptionsViewModel> {
  private final Provider<Repository> repoProvider;

  private final Provider<UpdateUserProfileRestrictionUseCase> updateUserProfileRestrictionUseCaseProvider;

  public ConsentOptionsViewModel_Factory(Provider<Repository> repoProvider,
      Provider<UpdateUserProfileRestrictionUseCase> updateUserProfileRestrictionUseCaseProvider) {
    this.repoProvider = repoProvider;
    this.updateUserProfileRestrictionUseCaseProvider = updateUserProfileRestrictionUseCaseProvider;
  }

  @Override
  public ConsentOptionsViewModel get() {
    // Both providers are queried on every call, repository first and then use case, matching the
    // constructor's argument order. Each call therefore returns a new view model built from
    // whatever instances the providers give.
    return newInstance(repoProvider.get(), updateUserProfileRestrictionUseCaseProvider.get());
  }

  public static ConsentOptionsViewModel_Factory create(Provider<Repository> repoProvider,
      Provider<UpdateUserProfileRestrictionUseCase> updateUserProfileRestrictionUseCaseProvider) {
    return new ConsentOptionsViewModel_Factory(repoProvider, updateUserProfileRestrictionUseCaseProvider);
  }

  public static ConsentOptionsViewModel newInstance(Repository repo,
      UpdateUserProfileRestrictionUseCase updateUserProfileRestrictionUseCase) {
    // Lets a caller that already holds both dependencies build the view model without any
    // providers.
    return new ConsentOptionsViewModel(repo, updateUserProfileRestrictionUseCase);
  }
}
