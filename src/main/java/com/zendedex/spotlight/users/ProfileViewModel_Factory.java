/*
 * Builds ProfileViewModel instances for Dagger from eight providers: a repository plus seven use
 * cases for following, blocking, reporting, report/block status, paginated posts, subscription
 * status and user groups. The constructor and create() only store the providers, so no dependency
 * is resolved until get() runs. get() then takes one value from every provider, in constructor
 * argument order, and passes them to newInstance, which is the only place that calls the
 * ProfileViewModel constructor. Whether a dependency is a fresh object or a shared one depends on
 * each provider's own binding, not on this class.
 */
package com.zendedex.spotlight.users;

import com.zendedex.spotlight.cleansource.data.repository.Repository;
import com.zendedex.spotlight.cleansource.domain.usecase.FollowUserUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.GetAllUserGroupsUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.GetSubscriptionStatusUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.GetUserPostsPaginationDataUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.GetUserReportBlockStatusUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.PostBlockUserUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.PostReportUserUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Holds no state besides the eight providers, so one factory can serve any number of get() calls.
 */
public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  private final Provider<Repository> repoProvider;

  private final Provider<FollowUserUseCase> followUserUseCaseProvider;

  private final Provider<PostBlockUserUseCase> blockUserUseCaseProvider;

  private final Provider<PostReportUserUseCase> reportUserUseCaseProvider;

  private final Provider<GetUserReportBlockStatusUseCase> getUserReportBlockStatusUseCaseProvider;

  private final Provider<GetUserPostsPaginationDataUseCase> getUserPostsPaginationDataUseCaseProvider;

  private final Provider<GetSubscriptionStatusUseCase> getSubscriptionStatusUseCaseProvider;

  private final Provider<GetAllUserGroupsUseCase> getAllUserGroupsUseCaseProvider;

  public ProfileViewModel_Factory(Provider<Repository> repoProvider,
      Provider<FollowUserUseCase> followUserUseCaseProvider,
      Provider<PostBlockUserUseCase> blockUserUseCaseProvider,
      Provider<PostReportUserUseCase> reportUserUseCaseProvider,
      Provider<GetUserReportBlockStatusUseCase> getUserReportBlockStatusUseCaseProvider,
      Provider<GetUserPostsPaginationDataUseCase> getUserPostsPaginationDataUseCaseProvider,
      Provider<GetSubscriptionStatusUseCase> getSubscriptionStatusUseCaseProvider,
      Provider<GetAllUserGroupsUseCase> getAllUserGroupsUseCaseProvider) {
    this.repoProvider = repoProvider;
    this.followUserUseCaseProvider = followUserUseCaseProvider;
    this.blockUserUseCaseProvider = blockUserUseCaseProvider;
    this.reportUserUseCaseProvider = reportUserUseCaseProvider;
    this.getUserReportBlockStatusUseCaseProvider = getUserReportBlockStatusUseCaseProvider;
    this.getUserPostsPaginationDataUseCaseProvider = getUserPostsPaginationDataUseCaseProvider;
    this.getSubscriptionStatusUseCaseProvider = getSubscriptionStatusUseCaseProvider;
    this.getAllUserGroupsUseCaseProvider = getAllUserGroupsUseCaseProvider;
  }

  @Override
  public ProfileViewModel get() {
    // Each call resolves all eight providers again and returns a new ProfileViewModel; if any
    // provider throws, construction stops before the view model constructor runs.
    return newInstance(repoProvider.get(), followUserUseCaseProvider.get(), blockUserUseCaseProvider.get(), reportUserUseCaseProvider.get(), getUserReportBlockStatusUseCaseProvider.get(), getUserPostsPaginationDataUseCaseProvider.get(), getSubscriptionStatusUseCaseProvider.get(), getAllUserGroupsUseCaseProvider.get());
  }

  /**
   * Static equivalent of the constructor; it does no null checks, so a null provider only fails
   * later, when get() dereferences it.
   */
  public static ProfileViewModel_Factory create(Provider<Repository> repoProvider,
      Provider<FollowUserUseCase> followUserUseCaseProvider,
      Provider<PostBlockUserUseCase> blockUserUseCaseProvider,
      Provider<PostReportUserUseCase> reportUserUseCaseProvider,
      Provider<GetUserReportBlockStatusUseCase> getUserReportBlockStatusUseCaseProvider,
      Provider<GetUserPostsPaginationDataUseCase> getUserPostsPaginationDataUseCaseProvider,
      Provider<GetSubscriptionStatusUseCase> getSubscriptionStatusUseCaseProvider,
      Provider<GetAllUserGroupsUseCase> getAllUserGroupsUseCaseProvider) {
    return new ProfileViewModel_Factory(repoProvider, followUserUseCaseProvider, blockUserUseCaseProvider, reportUserUseCaseProvider, getUserReportBlockStatusUseCaseProvider, getUserPostsPaginationDataUseCaseProvider, getSubscriptionStatusUseCaseProvider, getAllUserGroupsUseCaseProvider);
  }

  /**
   * Builds the view model straight from resolved dependencies without touching any provider; get()
   * routes through here so construction happens in one place.
   */
  public static ProfileViewModel newInstance(Repository repo, FollowUserUseCase followUserUseCase,
      PostBlockUserUseCase blockUserUseCase, PostReportUserUseCase reportUserUseCase,
      GetUserReportBlockStatusUseCase getUserReportBlockStatusUseCase,
      GetUserPostsPaginationDataUseCase getUserPostsPaginationDataUseCase,
      GetSubscriptionStatusUseCase getSubscriptionStatusUseCase,
      GetAllUserGroupsUseCase getAllUserGroupsUseCase) {
    return new ProfileViewModel(repo, followUserUseCase, blockUserUseCase, reportUserUseCase, getUserReportBlockStatusUseCase, getUserPostsPaginationDataUseCase, getSubscriptionStatusUseCase, getAllUserGroupsUseCase);
  }
}
