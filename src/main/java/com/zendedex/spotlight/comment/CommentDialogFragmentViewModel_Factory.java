/*
 * Builds the comment dialog's view model for Hilt: get() takes a repository and a threaded-comment
 * use case from their providers and passes them to the constructor through newInstance. create()
 * wraps two providers in a new factory, and newInstance lets callers that already hold both values
 * build the view model directly.
 */
package com.zendedex.spotlight.comment;

import com.zendedex.spotlight.cleansource.data.repository.Repository;
import com.zendedex.spotlight.cleansource.domain.usecase.PostThreadedCommentUseCase;
import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Dagger's factory for CommentDialogFragmentViewModel's injected constructor: each get() builds a new view model.
 */
public final class CommentDialogFragmentViewModel_Factory implements Factory<CommentDialogFragmentViewModel> {
  private final Provider<Repository> repoProvider;
  private final Provider<PostThreadedCommentUseCase> postThreadedCommentUseCaseProvider;

  public CommentDialogFragmentViewModel_Factory(Provider<Repository> repoProvider, Provider<PostThreadedCommentUseCase> postThreadedCommentUseCaseProvider) {
    this.repoProvider = repoProvider;
    this.postThreadedCommentUseCaseProvider = postThreadedCommentUseCaseProvider;
  }

  @Override
  public CommentDialogFragmentViewModel get() {
    // Providers are read per call, so whether two view models share a repository depends on how
    // the repository is provided, not on this factory.
    return newInstance(repoProvider.get(), postThreadedCommentUseCaseProvider.get());
  }

  public static CommentDialogFragmentViewModel_Factory create(Provider<Repository> repoProvider, Provider<PostThreadedCommentUseCase> postThreadedCommentUseCaseProvider) {
    return new CommentDialogFragmentViewModel_Factory(repoProvider, postThreadedCommentUseCaseProvider);
  }

  public static CommentDialogFragmentViewModel newInstance(Repository repo, PostThreadedCommentUseCase postThreadedCommentUseCase) {
    return new CommentDialogFragmentViewModel(repo, postThreadedCommentUseCase);
  }
}
