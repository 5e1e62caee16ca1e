/*
 * Builds SchoolListViewModel instances for Dagger from a Repository provider and seven use-case
 * providers. create, or the constructor, stores the eight providers. get() then asks each provider
 * for one object and hands them to newInstance, which calls the view-model constructor. Nothing is
 * resolved until get() runs, and each get() produces a separate view model. newInstance also
 * accepts ready objects directly.
 */
package com.zendedex.spotlight.presentation.groups.group_list;

import com.zendedex.spotlight.cleansource.data.repository.Repository;
import com.zendedex.spotlight.cleansource.domain.usecase.GetGroupsPaginationDataUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.GetSchoolSafetyDialogPrefsUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.GetUserGroupsUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.PutSchoolListOpenCountUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.PutSchoolSafetyLastPopupTimeUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.PutSchoolSafetyPopupPhaseUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.SearchGroupsPaginationDataUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Implements Dagger's Factory so that a component can ask for a SchoolListViewModel through get()
 * without knowing its dependencies.
 */
public final class SchoolListViewModel_Factory implements Factory<SchoolListViewModel> {
  /**
   * The eight final provider fields are set once in the constructor. They are listed in the same
   * order as the SchoolListViewModel constructor parameters they feed.
   */
  private final Provider<Repository> repoProvider;

  private final Provider<GetGroupsPaginationDataUseCase> getGroupsPaginationDataUseCaseProvider;

  private final Provider<SearchGroupsPaginationDataUseCase> searchGroupsPaginationDataUseCaseProvider;

  private final Provider<GetSchoolSafetyDialogPrefsUseCase> getSchoolSafetyDialogPrefsUseCaseProvider;

  private final Provider<PutSchoolSafetyLastPopupTimeUseCase> putSchoolSafetyLastPopupTimeUseCaseProvider;

  private final Provider<PutSchoolSafetyPopupPhaseUseCase> putSchoolSafetyPopupPhaseUseCaseProvider;

  private final Provider<PutSchoolListOpenCountUseCase> putSchoolListOpenCountUseCaseProvider;

  private final Provider<GetUserGroupsUseCase> getUserGroupsUseCaseProvider;

  /**
   * Keeps the providers without invoking them, so constructing the factory cannot fail on a use
   * case. A null provider surfaces only as an exception when get() calls it.
   */
  public SchoolListViewModel_Factory(Provider<Repository> repoProvider,
      Provider<GetGroupsPaginationDataUseCase> getGroupsPaginationDataUseCaseProvider,
      Provider<SearchGroupsPaginationDataUseCase> searchGroupsPaginationDataUseCaseProvider,
      Provider<GetSchoolSafetyDialogPrefsUseCase> getSchoolSafetyDialogPrefsUseCaseProvider,
      Provider<PutSchoolSafetyLastPopupTimeUseCase> putSchoolSafetyLastPopupTimeUseCaseProvider,
      Provider<PutSchoolSafetyPopupPhaseUseCase> putSchoolSafetyPopupPhaseUseCaseProvider,
      Provider<PutSchoolListOpenCountUseCase> putSchoolListOpenCountUseCaseProvider,
      Provider<GetUserGroupsUseCase> getUserGroupsUseCaseProvider) {
    this.repoProvider = repoProvider;
    this.getGroupsPaginationDataUseCaseProvider = getGroupsPaginationDataUseCaseProvider;
    this.searchGroupsPaginationDataUseCaseProvider = searchGroupsPaginationDataUseCaseProvider;
    this.getSchoolSafetyDialogPrefsUseCaseProvider = getSchoolSafetyDialogPrefsUseCaseProvider;
    this.putSchoolSafetyLastPopupTimeUseCaseProvider = putSchoolSafetyLastPopupTimeUseCaseProvider;
    this.putSchoolSafetyPopupPhaseUseCaseProvider = putSchoolSafetyPopupPhaseUseCaseProvider;
    this.putSchoolListOpenCountUseCaseProvider = putSchoolListOpenCountUseCaseProvider;
    this.getUserGroupsUseCaseProvider = getUserGroupsUseCaseProvider;
  }

  @Override
  public SchoolListViewModel get() {
    // Each provider is called exactly once per get(), left to right. For example, if the fourth
    // provider throws, the first three have already been resolved, but no view model is built and
    // the last four are never called.
    return newInstance(repoProvider.get(), getGroupsPaginationDataUseCaseProvider.get(), searchGroupsPaginationDataUseCaseProvider.get(), getSchoolSafetyDialogPrefsUseCaseProvider.get(), putSchoolSafetyLastPopupTimeUseCaseProvider.get(), putSchoolSafetyPopupPhaseUseCaseProvider.get(), putSchoolListOpenCountUseCaseProvider.get(), getUserGroupsUseCaseProvider.get());
  }

  public static SchoolListViewModel_Factory create(Provider<Repository> repoProvider,
      Provider<GetGroupsPaginationDataUseCase> getGroupsPaginationDataUseCaseProvider,
      Provider<SearchGroupsPaginationDataUseCase> searchGroupsPaginationDataUseCaseProvider,
      Provider<GetSchoolSafetyDialogPrefsUseCase> getSchoolSafetyDialogPrefsUseCaseProvider,
      Provider<PutSchoolSafetyLastPopupTimeUseCase> putSchoolSafetyLastPopupTimeUseCaseProvider,
      Provider<PutSchoolSafetyPopupPhaseUseCase> putSchoolSafetyPopupPhaseUseCaseProvider,
      Provider<PutSchoolListOpenCountUseCase> putSchoolListOpenCountUseCaseProvider,
      Provider<GetUserGroupsUseCase> getUserGroupsUseCaseProvider) {
    // Returns a fresh factory on each call, holding exactly the providers passed in; nothing is
    // cached.
    return new SchoolListViewModel_Factory(repoProvider, getGroupsPaginationDataUseCaseProvider, searchGroupsPaginationDataUseCaseProvider, getSchoolSafetyDialogPrefsUseCaseProvider, putSchoolSafetyLastPopupTimeUseCaseProvider, putSchoolSafetyPopupPhaseUseCaseProvider, putSchoolListOpenCountUseCaseProvider, getUserGroupsUseCaseProvider);
  }

  public static SchoolListViewModel newInstance(Repository repo,
      GetGroupsPaginationDataUseCase getGroupsPaginationDataUseCase,
      SearchGroupsPaginationDataUseCase searchGroupsPaginationDataUseCase,
      GetSchoolSafetyDialogPrefsUseCase getSchoolSafetyDialogPrefsUseCase,
      PutSchoolSafetyLastPopupTimeUseCase putSchoolSafetyLastPopupTimeUseCase,
      PutSchoolSafetyPopupPhaseUseCase putSchoolSafetyPopupPhaseUseCase,
      PutSchoolListOpenCountUseCase putSchoolListOpenCountUseCase,
      GetUserGroupsUseCase getUserGroupsUseCase) {
    // The arguments must follow the constructor's parameter order. The new operator makes every
    // call return a distinct SchoolListViewModel.
    return new SchoolListViewModel(repo, getGroupsPaginationDataUseCase, searchGroupsPaginationDataUseCase, getSchoolSafetyDialogPrefsUseCase, putSchoolSafetyLastPopupTimeUseCase, putSchoolSafetyPopupPhaseUseCase, putSchoolListOpenCountUseCase, getUserGroupsUseCase);
  }
}
