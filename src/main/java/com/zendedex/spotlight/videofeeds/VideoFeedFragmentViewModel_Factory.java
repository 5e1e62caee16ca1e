/*
 * Builds VideoFeedFragmentViewModel from two providers, taking a repository and a follow-user use
 * case from them at the moment get is called. create wraps the providers into a factory, and
 * newInstance is the plain constructor call that get uses.
 */
package com.zendedex.spotlight.videofeeds;

import com.zendedex.spotlight.cleansource.data.repository.Repository;
import com.zendedex.spotlight.cleansource.domain.usecase.FollowUserUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class VideoFeedFragmentViewModel_Factory implements Factory<VideoFeedFragmentViewModel> {
  private final Provider<Repository> repoProvider;

  private final Provider<FollowUserUseCase> followUserUseCaseProvider;

  public VideoFeedFragmentViewModel_Factory(Provider<Repository> repoProvider,
      Provider<FollowUserUseCase> followUserUseCaseProvider) {
    this.repoProvider = repoProvider;
    this.followUserUseCaseProvider = followUserUseCaseProvider;
  }

  /**
   * Asks both providers again on every call and returns a new view model each time; nothing is
   * cached here.
   */
  @Override
  public VideoFeedFragmentViewModel get() {
    return newInstance(repoProvider.get(), followUserUseCaseProvider.get());
  }

  public static VideoFeedFragmentViewModel_Factory create(Provider<Repository> repoProvider,
      Provider<FollowUserUseCase> followUserUseCaseProvider) {
    return new VideoFeedFragmentViewModel_Factory(repoProvider, followUserUseCaseProvider);
  }

  public static VideoFeedFragmentViewModel newInstance(Repository repo,
      FollowUserUseCase followUserUseCase) {
    return new VideoFeedFragmentViewModel(repo, followUserUseCase);
  }
}
