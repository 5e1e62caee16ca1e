/*
 * Builds GroupApplicationNotificationsViewModel objects for Dagger from two use cases, one that
 * gets a group's application notifications and one that updates an application's status. On each
 * get call the factory asks both stored providers for a current instance and passes them to
 * newInstance. create only wraps the providers in a new factory, while newInstance calls the
 * constructor directly.
 */
package com.zendedex.spotlight.presentation.groups.group_applications;

import com.zendedex.spotlight.cleansource.domain.usecase.UpdateGroupApplicationStatusUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.group.GetGroupApplicationNotificationsUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GroupApplicationNotificationsViewModel_Factory implements Factory<GroupApplicationNotificationsViewModel> {
  /**
   * The providers are kept instead of the use cases themselves, so resolution is deferred until
   * get runs; whether each call yields a new use case depends on its scope.
   */
  private final Provider<GetGroupApplicationNotificationsUseCase> getGroupApplicationNotificationsUseCaseProvider;

  private final Provider<UpdateGroupApplicationStatusUseCase> updateGroupApplicationStatusUseCaseProvider;

  public GroupApplicationNotificationsViewModel_Factory(
      Provider<GetGroupApplicationNotificationsUseCase> getGroupApplicationNotificationsUseCaseProvider,
      Provider<UpdateGroupApplicationStatusUseCase> updateGroupApplicationStatusUseCaseProvider) {
    this.getGroupApplicationNotificationsUseCaseProvider = getGroupApplicationNotificationsUseCaseProvider;
    this.updateGroupApplicationStatusUseCaseProvider = updateGroupApplicationStatusUseCaseProvider;
  }

  @Override
  public GroupApplicationNotificationsViewModel get() {
    // The order must match the constructor: the fetch use case first, then the status update use
    // case.
    return newInstance(getGroupApplicationNotificationsUseCaseProvider.get(), updateGroupApplicationStatusUseCaseProvider.get());
  }

  public static GroupApplicationNotificationsViewModel_Factory create(
      Provider<GetGroupApplicationNotificationsUseCase> getGroupApplicationNotificationsUseCaseProvider,
      Provider<UpdateGroupApplicationStatusUseCase> updateGroupApplicationStatusUseCaseProvider) {
    return new GroupApplicationNotificationsViewModel_Factory(getGroupApplicationNotificationsUseCaseProvider, updateGroupApplicationStatusUseCaseProvider);
  }

  public static GroupApplicationNotificationsViewModel newInstance(
      GetGroupApplicationNotificationsUseCase getGroupApplicationNotificationsUseCase,
      UpdateGroupApplicationStatusUseCase updateGroupApplicationStatusUseCase) {
    return new GroupApplicationNotificationsViewModel(getGroupApplicationNotificationsUseCase, updateGroupApplicationStatusUseCase);
  }
}
