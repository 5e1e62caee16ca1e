/*
 * Builds NotificationViewModel instances for Dagger from five providers: one for the repository
 * and four for notification and group use cases. The constructor and create() only store the
 * providers. Each get() then pulls a fresh value from every provider and passes them to
 * newInstance, which calls the view model constructor directly. Whether the dependencies are
 * shared or new on each get() therefore depends on the providers, not on this class.
 */
package com.zendedex.spotlight.notifications;

import com.zendedex.spotlight.cleansource.data.repository.Repository;
import com.zendedex.spotlight.cleansource.domain.usecase.GetAllUserGroupsUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.GetGroupMemberDetailUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.GetUserNotificationsPaginationDataUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.UpdateGroupApplicationStatusUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NotificationViewModel_Factory implements Factory<NotificationViewModel> {
  private final Provider<Repository> repoProvider;

  private final Provider<GetUserNotificationsPaginationDataUseCase> getUserNotificationsPaginationDataUseCaseProvider;

  private final Provider<GetGroupMemberDetailUseCase> getGroupMemberDetailUseCaseProvider;

  private final Provider<GetAllUserGroupsUseCase> getAllUserGroupsUseCaseProvider;

  private final Provider<UpdateGroupApplicationStatusUseCase> updateGroupApplicationStatusUseCaseProvider;

  public NotificationViewModel_Factory(Provider<Repository> repoProvider,
      Provider<GetUserNotificationsPaginationDataUseCase> getUserNotificationsPaginationDataUseCaseProvider,
      Provider<GetGroupMemberDetailUseCase> getGroupMemberDetailUseCaseProvider,
      Provider<GetAllUserGroupsUseCase> getAllUserGroupsUseCaseProvider,
      Provider<UpdateGroupApplicationStatusUseCase> updateGroupApplicationStatusUseCaseProvider) {
    this.repoProvider = repoProvider;
    this.getUserNotificationsPaginationDataUseCaseProvider = getUserNotificationsPaginationDataUseCaseProvider;
    this.getGroupMemberDetailUseCaseProvider = getGroupMemberDetailUseCaseProvider;
    this.getAllUserGroupsUseCaseProvider = getAllUserGroupsUseCaseProvider;
    this.updateGroupApplicationStatusUseCaseProvider = updateGroupApplicationStatusUseCaseProvider;
  }

  @Override
  public NotificationViewModel get() {
    // Resolves the providers in the same order as the NotificationViewModel constructor
    // parameters; reordering any argument here or in newInstance would pass a dependency into the
    // wrong slot.
    return newInstance(repoProvider.get(), getUserNotificationsPaginationDataUseCaseProvider.get(), getGroupMemberDetailUseCaseProvider.get(), getAllUserGroupsUseCaseProvider.get(), updateGroupApplicationStatusUseCaseProvider.get());
  }

  /**
   * Static entry point that wraps the five providers without resolving any of them yet.
   */
  public static NotificationViewModel_Factory create(Provider<Repository> repoProvider,
      Provider<GetUserNotificationsPaginationDataUseCase> getUserNotificationsPaginationDataUseCaseProvider,
      Provider<GetGroupMemberDetailUseCase> getGroupMemberDetailUseCaseProvider,
      Provider<GetAllUserGroupsUseCase> getAllUserGroupsUseCaseProvider,
      Provider<UpdateGroupApplicationStatusUseCase> updateGroupApplicationStatusUseCaseProvider) {
    return new NotificationViewModel_Factory(repoProvider, getUserNotificationsPaginationDataUseCaseProvider, getGroupMemberDetailUseCaseProvider, getAllUserGroupsUseCaseProvider, updateGroupApplicationStatusUseCaseProvider);
  }

  /**
   * Creates the view model from already-resolved dependencies, bypassing the providers; useful
   * where the instances are at hand.
   */
  public static NotificationViewModel newInstance(Repository repo,
      GetUserNotificationsPaginationDataUseCase getUserNotificationsPaginationDataUseCase,
      GetGroupMemberDetailUseCase getGroupMemberDetailUseCase,
      GetAllUserGroupsUseCase getAllUserGroupsUseCase,
      UpdateGroupApplicationStatusUseCase updateGroupApplicationStatusUseCase) {
    return new NotificationViewModel(repo, getUserNotificationsPaginationDataUseCase, getGroupMemberDetailUseCase, getAllUserGroupsUseCase, updateGroupApplicationStatusUseCase);
  }
}
