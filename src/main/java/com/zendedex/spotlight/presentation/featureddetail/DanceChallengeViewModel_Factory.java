/*
 * Builds a DanceChallengeViewModel from a repository and four use cases, each held behind a Dagger
 * Provider. create wraps the providers in a new factory. get pulls one value from every provider
 * and hands them to newInstance, which calls the view model's constructor directly. Nothing is
 * cached here, so each get call constructs a separate view model. Whether the dependencies
 * themselves are shared between those view models depends on how each provider is scoped.
 */
package com.zendedex.spotlight.presentation.featureddetail;

import com.zendedex.spotlight.cleansource.data.repository.Repository;
import com.zendedex.spotlight.cleansource.domain.usecase.GetGroupRankingsPaginationDataUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.GetSchoolChallengeSafetyDialogPrefsUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.GetUserGroupsUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.PutSchoolChallengeDetailOpenCountUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DanceChallengeViewModel_Factory implements Factory<DanceChallengeViewModel> {
  /**
   * Providers are kept instead of their values, so no dependency is resolved until get runs.
   */
  private final Provider<Repository> repoProvider;

  private final Provider<GetSchoolChallengeSafetyDialogPrefsUseCase> getSchoolChallengeSafetyDialogPrefsUseCaseProvider;

  private final Provider<GetGroupRankingsPaginationDataUseCase> getGroupRankingsPaginationDataUseCaseProvider;

  private final Provider<PutSchoolChallengeDetailOpenCountUseCase> putSchoolChallengeDetailOpenCountUseCaseProvider;

  private final Provider<GetUserGroupsUseCase> getUserGroupsUseCaseProvider;

  public DanceChallengeViewModel_Factory(Provider<Repository> repoProvider,
      Provider<GetSchoolChallengeSafetyDialogPrefsUseCase> getSchoolChallengeSafetyDialogPrefsUseCaseProvider,
      Provider<GetGroupRankingsPaginationDataUseCase> getGroupRankingsPaginationDataUseCaseProvider,
      Provider<PutSchoolChallengeDetailOpenCountUseCase> putSchoolChallengeDetailOpenCountUseCaseProvider,
      Provider<GetUserGroupsUseCase> getUserGroupsUseCaseProvider) {
    this.repoProvider = repoProvider;
    this.getSchoolChallengeSafetyDialogPrefsUseCaseProvider = getSchoolChallengeSafetyDialogPrefsUseCaseProvider;
    this.getGroupRankingsPaginationDataUseCaseProvider = getGroupRankingsPaginationDataUseCaseProvider;
    this.putSchoolChallengeDetailOpenCountUseCaseProvider = putSchoolChallengeDetailOpenCountUseCaseProvider;
    this.getUserGroupsUseCaseProvider = getUserGroupsUseCaseProvider;
  }

  @Override
  public DanceChallengeViewModel get() {
    // Values are fetched in the constructor's argument order, with one get per provider per call.
    // The five types are distinct, so passing them in the wrong order would not compile.
    return newInstance(repoProvider.get(), getSchoolChallengeSafetyDialogPrefsUseCaseProvider.get(), getGroupRankingsPaginationDataUseCaseProvider.get(), putSchoolChallengeDetailOpenCountUseCaseProvider.get(), getUserGroupsUseCaseProvider.get());
  }

  /**
   * Static entry point that does the same as the constructor. The providers are stored unchecked,
   * so a null one only fails when get calls it.
   */
  public static DanceChallengeViewModel_Factory create(Provider<Repository> repoProvider,
      Provider<GetSchoolChallengeSafetyDialogPrefsUseCase> getSchoolChallengeSafetyDialogPrefsUseCaseProvider,
      Provider<GetGroupRankingsPaginationDataUseCase> getGroupRankingsPaginationDataUseCaseProvider,
      Provider<PutSchoolChallengeDetailOpenCountUseCase> putSchoolChallengeDetailOpenCountUseCaseProvider,
      Provider<GetUserGroupsUseCase> getUserGroupsUseCaseProvider) {
    return new DanceChallengeViewModel_Factory(repoProvider, getSchoolChallengeSafetyDialogPrefsUseCaseProvider, getGroupRankingsPaginationDataUseCaseProvider, putSchoolChallengeDetailOpenCountUseCaseProvider, getUserGroupsUseCaseProvider);
  }

  /**
   * Lets callers that already hold the dependencies build the view model without any providers.
   */
  public static DanceChallengeViewModel newInstance(Repository repo,
      GetSchoolChallengeSafetyDialogPrefsUseCase getSchoolChallengeSafetyDialogPrefsUseCase,
      GetGroupRankingsPaginationDataUseCase getGroupRankingsPaginationDataUseCase,
      PutSchoolChallengeDetailOpenCountUseCase putSchoolChallengeDetailOpenCountUseCase,
      GetUserGroupsUseCase getUserGroupsUseCase) {
    return new DanceChallengeViewModel(repo, getSchoolChallengeSafetyDialogPrefsUseCase, getGroupRankingsPaginationDataUseCase, putSchoolChallengeDetailOpenCountUseCase, getUserGroupsUseCase);
  }
}
