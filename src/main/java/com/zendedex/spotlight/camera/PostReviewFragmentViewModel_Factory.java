/*
 * Builds a PostReviewFragmentViewModel from five providers: a repository plus the DB-connection,
 * post-label, user-post and clip-moderation use cases. The constructor or create stores the
 * providers. Each get() then asks every provider for a value and passes the five values to
 * newInstance, which calls the view model's constructor. The factory keeps no view model, so each
 * get() returns a new one. Whether the dependencies are shared between view models depends only on
 * what each provider returns.
 */
package com.zendedex.spotlight.camera;

import com.zendedex.spotlight.cleansource.data.repository.Repository;
import com.zendedex.spotlight.cleansource.domain.usecase.CheckDBConnectionUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.GetPostLabelsUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.GetUserPostsUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.PostClipModerationUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PostReviewFragmentViewModel_Factory implements Factory<PostReviewFragmentViewModel> {
  private final Provider<Repository> repoProvider;

  private final Provider<CheckDBConnectionUseCase> checkDBConnectionUseCaseProvider;

  private final Provider<GetPostLabelsUseCase> getPostLabelsUseCaseProvider;

  private final Provider<GetUserPostsUseCase> getUserPostsUseCaseProvider;

  private final Provider<PostClipModerationUseCase> postClipModerationUseCaseProvider;

  public PostReviewFragmentViewModel_Factory(Provider<Repository> repoProvider,
      Provider<CheckDBConnectionUseCase> checkDBConnectionUseCaseProvider,
      Provider<GetPostLabelsUseCase> getPostLabelsUseCaseProvider,
      Provider<GetUserPostsUseCase> getUserPostsUseCaseProvider,
      Provider<PostClipModerationUseCase> postClipModerationUseCaseProvider) {
    this.repoProvider = repoProvider;
    this.checkDBConnectionUseCaseProvider = checkDBConnectionUseCaseProvider;
    this.getPostLabelsUseCaseProvider = getPostLabelsUseCaseProvider;
    this.getUserPostsUseCaseProvider = getUserPostsUseCaseProvider;
    this.postClipModerationUseCaseProvider = postClipModerationUseCaseProvider;
  }

  // The providers are queried in constructor-argument order: repository, DB check, labels, user
  // posts, moderation. If any provider throws, no view model is built.
  @Override
  public PostReviewFragmentViewModel get() {
    return newInstance(repoProvider.get(), checkDBConnectionUseCaseProvider.get(), getPostLabelsUseCaseProvider.get(), getUserPostsUseCaseProvider.get(), postClipModerationUseCaseProvider.get());
  }

  // create is a static equivalent of the constructor and gives the same result as calling new with
  // the same five providers.
  public static PostReviewFragmentViewModel_Factory create(Provider<Repository> repoProvider,
      Provider<CheckDBConnectionUseCase> checkDBConnectionUseCaseProvider,
      Provider<GetPostLabelsUseCase> getPostLabelsUseCaseProvider,
      Provider<GetUserPostsUseCase> getUserPostsUseCaseProvider,
      Provider<PostClipModerationUseCase> postClipModerationUseCaseProvider) {
    return new PostReviewFragmentViewModel_Factory(repoProvider, checkDBConnectionUseCaseProvider, getPostLabelsUseCaseProvider, getUserPostsUseCaseProvider, postClipModerationUseCaseProvider);
  }

  // newInstance lets a caller that already holds all five dependencies build the view model
  // without going through any provider.
  public static PostReviewFragmentViewModel newInstance(Repository repo,
      CheckDBConnectionUseCase checkDBConnectionUseCase,
      GetPostLabelsUseCase getPostLabelsUseCase, GetUserPostsUseCase getUserPostsUseCase,
      PostClipModerationUseCase postClipModerationUseCase) {
    return new PostReviewFragmentViewModel(repo, checkDBConnectionUseCase, getPostLabelsUseCase, getUserPostsUseCase, postClipModerationUseCase);
  }
}
