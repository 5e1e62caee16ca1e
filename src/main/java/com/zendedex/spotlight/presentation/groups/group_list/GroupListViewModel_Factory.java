/*
 * Builds GroupListViewModel instances for Dagger from a Repository provider and three use-case
 * providers. The providers are stored at construction and are asked for values only inside get().
 * get() passes one object from each provider, in constructor order, to newInstance. newInstance
 * calls the view-model constructor with new, so each get() returns a distinct view model.
 */
package com.zendedex.spotlight.presentation.groups.group_list;

import com.zendedex.spotlight.cleansource.data.repository.Repository;
import com.zendedex.spotlight.cleansource.domain.usecase.GetGroupsPaginationDataUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.GetUserGroupsUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.SearchGroupsPaginationDataUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GroupListViewModel_Factory implements Factory<GroupListViewModel> {
  private final Provider<Repository> repoProvider;

  private final Provider<GetGroupsPaginationDataUseCase> getGroupsPaginationDataUseCaseProvider;

  private final Provider<SearchGroupsPaginationDataUseCase> searchGroupsPaginationDataUseCaseProvider;

  private final Provider<GetUserGroupsUseCase> getUserGroupsUseCaseProvider;

  public GroupListViewModel_Factory(Provider<Repository> repoProvider,
      Provider<GetGroupsPaginationDataUseCase> getGroupsPaginationDataUseCaseProvider,
      Provider<SearchGroupsPaginationDataUseCase> searchGroupsPaginationDataUseCaseProvider,
      Provider<GetUserGroupsUseCase> getUserGroupsUseCaseProvider) {
    this.repoProvider = repoProvider;
    this.getGroupsPaginationDataUseCaseProvider = getGroupsPaginationDataUseCaseProvider;
    this.searchGroupsPaginationDataUseCaseProvider = searchGroupsPaginationDataUseCaseProvider;
    this.getUserGroupsUseCaseProvider = getUserGroupsUseCaseProvider;
  }

  @Override
  public GroupListViewModel get() {
    // Resolves the four providers left to right. If one throws, no view model is created and the
    // providers after it are not called.
    return newInstance(repoProvider.get(), getGroupsPaginationDataUseCaseProvider.get(), searchGroupsPaginationDataUseCaseProvider.get(), getUserGroupsUseCaseProvider.get());
  }

  public static GroupListViewModel_Factory create(Provider<Repository> repoProvider,
      Provider<GetGroupsPaginationDataUseCase> getGroupsPaginationDataUseCaseProvider,
      Provider<SearchGroupsPaginationDataUseCase> searchGroupsPaginationDataUseCaseProvider,
      Provider<GetUserGroupsUseCase> getUserGroupsUseCaseProvider) {
    // Makes a new factory on each call; nothing is cached.
    return new GroupListViewModel_Factory(repoProvider, getGroupsPaginationDataUseCaseProvider, searchGroupsPaginationDataUseCaseProvider, getUserGroupsUseCaseProvider);
  }

  public static GroupListViewModel newInstance(Repository repo,
      GetGroupsPaginationDataUseCase getGroupsPaginationDataUseCase,
      SearchGroupsPaginationDataUseCase searchGroupsPaginationDataUseCase,
      GetUserGroupsUseCase getUserGroupsUseCase) {
    // Can be called directly with ready objects when no providers are involved. The arguments must
    // match the constructor's parameter order.
    return new GroupListViewModel(repo, getGroupsPaginationDataUseCase, searchGroupsPaginationDataUseCase, getUserGroupsUseCase);
  }
}
