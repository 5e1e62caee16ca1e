/*
 * Builds GroupDetailViewModel instances for Dagger from ten use-case providers. The constructor,
 * or create, stores the providers once. Each get() call then pulls one object from every provider
 * and passes them to newInstance, which calls the view-model constructor. The factory holds the
 * providers, not their values, so no use case is resolved until get() runs, and each get() builds
 * a separate view model. newInstance can also be called directly with ready objects, which skips
 * the providers.
 */
package com.zendedex.spotlight.presentation.groups.group_detail;

import com.zendedex.spotlight.cleansource.domain.usecase.GetDanceGroupUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.GetGroupBadgesUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.GetGroupMemberDetailUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.GetGroupMembersUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.GetUserPermissionUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.RequestJoinGroupUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.UpdateMemberRoleUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.group.GetGroupApplicationNotificationsUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.group.JoinGroupUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.group.RemoveGroupMemberUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Implements Dagger's Factory so that anything needing a GroupDetailViewModel calls get() without
 * knowing its ten dependencies.
 */
public final class GroupDetailViewModel_Factory implements Factory<GroupDetailViewModel> {
  /**
   * The ten provider fields are final and set only in the constructor. Each one feeds one
   * GroupDetailViewModel constructor argument, and they are declared in the same order as those
   * arguments.
   */
  private final Provider<GetGroupMembersUseCase> getGroupMembersUseCaseProvider;

  private final Provider<GetGroupBadgesUseCase> getGroupBadgesUseCaseProvider;

  private final Provider<GetDanceGroupUseCase> getDanceGroupUseCaseProvider;

  private final Provider<GetUserPermissionUseCase> getUserPermissionUseCaseProvider;

  private final Provider<JoinGroupUseCase> joinGroupUseCaseProvider;

  private final Provider<RemoveGroupMemberUseCase> removeGroupMemberUseCaseProvider;

  private final Provider<RequestJoinGroupUseCase> requestJoinGroupUseCaseProvider;

  private final Provider<UpdateMemberRoleUseCase> updateMemberRoleUseCaseProvider;

  private final Provider<GetGroupApplicationNotificationsUseCase> getGroupApplicationNotificationsUseCaseProvider;

  private final Provider<GetGroupMemberDetailUseCase> getGroupMemberDetailUseCaseProvider;

  /**
   * Stores the providers without calling them, so building the factory resolves no use case. A
   * null provider fails only later, when get() dereferences it.
   */
  public GroupDetailViewModel_Factory(
      Provider<GetGroupMembersUseCase> getGroupMembersUseCaseProvider,
      Provider<GetGroupBadgesUseCase> getGroupBadgesUseCaseProvider,
      Provider<GetDanceGroupUseCase> getDanceGroupUseCaseProvider,
      Provider<GetUserPermissionUseCase> getUserPermissionUseCaseProvider,
      Provider<JoinGroupUseCase> joinGroupUseCaseProvider,
      Provider<RemoveGroupMemberUseCase> removeGroupMemberUseCaseProvider,
      Provider<RequestJoinGroupUseCase> requestJoinGroupUseCaseProvider,
      Provider<UpdateMemberRoleUseCase> updateMemberRoleUseCaseProvider,
      Provider<GetGroupApplicationNotificationsUseCase> getGroupApplicationNotificationsUseCaseProvider,
      Provider<GetGroupMemberDetailUseCase> getGroupMemberDetailUseCaseProvider) {
    this.getGroupMembersUseCaseProvider = getGroupMembersUseCaseProvider;
    this.getGroupBadgesUseCaseProvider = getGroupBadgesUseCaseProvider;
    this.getDanceGroupUseCaseProvider = getDanceGroupUseCaseProvider;
    this.getUserPermissionUseCaseProvider = getUserPermissionUseCaseProvider;
    this.joinGroupUseCaseProvider = joinGroupUseCaseProvider;
    this.removeGroupMemberUseCaseProvider = removeGroupMemberUseCaseProvider;
    this.requestJoinGroupUseCaseProvider = requestJoinGroupUseCaseProvider;
    this.updateMemberRoleUseCaseProvider = updateMemberRoleUseCaseProvider;
    this.getGroupApplicationNotificationsUseCaseProvider = getGroupApplicationNotificationsUseCaseProvider;
    this.getGroupMemberDetailUseCaseProvider = getGroupMemberDetailUseCaseProvider;
  }

  @Override
  public GroupDetailViewModel get() {
    // Java evaluates the arguments left to right, so each provider's get() is called once, in
    // constructor order. A provider that throws stops the build before the view model exists, and
    // the providers after it are never called. Whether the use-case objects are fresh or shared
    // depends on each binding's scope, not on this factory.
    return newInstance(getGroupMembersUseCaseProvider.get(), getGroupBadgesUseCaseProvider.get(), getDanceGroupUseCaseProvider.get(), getUserPermissionUseCaseProvider.get(), joinGroupUseCaseProvider.get(), removeGroupMemberUseCaseProvider.get(), requestJoinGroupUseCaseProvider.get(), updateMemberRoleUseCaseProvider.get(), getGroupApplicationNotificationsUseCaseProvider.get(), getGroupMemberDetailUseCaseProvider.get());
  }

  public static GroupDetailViewModel_Factory create(
      Provider<GetGroupMembersUseCase> getGroupMembersUseCaseProvider,
      Provider<GetGroupBadgesUseCase> getGroupBadgesUseCaseProvider,
      Provider<GetDanceGroupUseCase> getDanceGroupUseCaseProvider,
      Provider<GetUserPermissionUseCase> getUserPermissionUseCaseProvider,
      Provider<JoinGroupUseCase> joinGroupUseCaseProvider,
      Provider<RemoveGroupMemberUseCase> removeGroupMemberUseCaseProvider,
      Provider<RequestJoinGroupUseCase> requestJoinGroupUseCaseProvider,
      Provider<UpdateMemberRoleUseCase> updateMemberRoleUseCaseProvider,
      Provider<GetGroupApplicationNotificationsUseCase> getGroupApplicationNotificationsUseCaseProvider,
      Provider<GetGroupMemberDetailUseCase> getGroupMemberDetailUseCaseProvider) {
    // Returns a new factory on every call rather than a cached one, because the factory's only
    // state is the set of providers passed in.
    return new GroupDetailViewModel_Factory(getGroupMembersUseCaseProvider, getGroupBadgesUseCaseProvider, getDanceGroupUseCaseProvider, getUserPermissionUseCaseProvider, joinGroupUseCaseProvider, removeGroupMemberUseCaseProvider, requestJoinGroupUseCaseProvider, updateMemberRoleUseCaseProvider, getGroupApplicationNotificationsUseCaseProvider, getGroupMemberDetailUseCaseProvider);
  }

  public static GroupDetailViewModel newInstance(GetGroupMembersUseCase getGroupMembersUseCase,
      GetGroupBadgesUseCase getGroupBadgesUseCase, GetDanceGroupUseCase getDanceGroupUseCase,
      GetUserPermissionUseCase getUserPermissionUseCase, JoinGroupUseCase joinGroupUseCase,
      RemoveGroupMemberUseCase removeGroupMemberUseCase,
      RequestJoinGroupUseCase requestJoinGroupUseCase,
      UpdateMemberRoleUseCase updateMemberRoleUseCase,
      GetGroupApplicationNotificationsUseCase getGroupApplicationNotificationsUseCase,
      GetGroupMemberDetailUseCase getGroupMemberDetailUseCase) {
    // Uses the new operator, so every call, whether from get() or made directly, yields a distinct
    // GroupDetailViewModel. The arguments must follow the constructor's parameter order.
    return new GroupDetailViewModel(getGroupMembersUseCase, getGroupBadgesUseCase, getDanceGroupUseCase, getUserPermissionUseCase, joinGroupUseCase, removeGroupMemberUseCase, requestJoinGroupUseCase, updateMemberRoleUseCase, getGroupApplicationNotificationsUseCase, getGroupMemberDetailUseCase);
  }
}
