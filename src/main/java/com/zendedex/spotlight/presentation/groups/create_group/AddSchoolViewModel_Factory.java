/*
 * Builds an AddSchoolViewModel from a repository, a group-creation use case, a logo-upload use
 * case and an Android Context, each held behind a Dagger Provider. get pulls one value from every
 * provider and passes them to newInstance, which calls the constructor. create only wraps the
 * providers, and no view model is cached between get calls.
 */
package com.zendedex.spotlight.presentation.groups.create_group;

import android.content.Context;

import com.zendedex.spotlight.cleansource.data.repository.Repository;
import com.zendedex.spotlight.cleansource.domain.usecase.PostCreateGroupUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.UploadGroupLogoUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AddSchoolViewModel_Factory implements Factory<AddSchoolViewModel> {
  private final Provider<Repository> repoProvider;

  private final Provider<PostCreateGroupUseCase> createGroupUseCaseProvider;

  private final Provider<UploadGroupLogoUseCase> uploadGroupLogoUseCaseProvider;

  /**
   * The Context arrives through a provider like the other dependencies, so the binding decides
   * which Context is injected, not this class.
   */
  private final Provider<Context> contextProvider;

  public AddSchoolViewModel_Factory(Provider<Repository> repoProvider,
      Provider<PostCreateGroupUseCase> createGroupUseCaseProvider,
      Provider<UploadGroupLogoUseCase> uploadGroupLogoUseCaseProvider,
      Provider<Context> contextProvider) {
    this.repoProvider = repoProvider;
    this.createGroupUseCaseProvider = createGroupUseCaseProvider;
    this.uploadGroupLogoUseCaseProvider = uploadGroupLogoUseCaseProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public AddSchoolViewModel get() {
    // Argument order must match the AddSchoolViewModel constructor. The four types are distinct,
    // so a mismatch fails to compile.
    return newInstance(repoProvider.get(), createGroupUseCaseProvider.get(), uploadGroupLogoUseCaseProvider.get(), contextProvider.get());
  }

  public static AddSchoolViewModel_Factory create(Provider<Repository> repoProvider,
      Provider<PostCreateGroupUseCase> createGroupUseCaseProvider,
      Provider<UploadGroupLogoUseCase> uploadGroupLogoUseCaseProvider,
      Provider<Context> contextProvider) {
    return new AddSchoolViewModel_Factory(repoProvider, createGroupUseCaseProvider, uploadGroupLogoUseCaseProvider, contextProvider);
  }

  public static AddSchoolViewModel newInstance(Repository repo,
      PostCreateGroupUseCase createGroupUseCase, UploadGroupLogoUseCase uploadGroupLogoUseCase,
      Context context) {
    return new AddSchoolViewModel(repo, createGroupUseCase, uploadGroupLogoUseCase, context);
  }
}
