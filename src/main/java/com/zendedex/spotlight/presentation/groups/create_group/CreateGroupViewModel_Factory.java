/*
 * Builds a CreateGroupViewModel from a repository, a group-creation use case, a logo-upload use
 * case and an Android Context, each kept as a Dagger Provider. create wraps the providers. get
 * resolves every provider once per call and forwards the values to newInstance, which invokes the
 * constructor. Each get therefore yields a new view model, and nothing is cached here.
 */
package com.zendedex.spotlight.presentation.groups.create_group;

import android.content.Context;

import com.zendedex.spotlight.cleansource.data.repository.Repository;
import com.zendedex.spotlight.cleansource.domain.usecase.PostCreateGroupUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.UploadGroupLogoUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CreateGroupViewModel_Factory implements Factory<CreateGroupViewModel> {
  private final Provider<Repository> repoProvider;

  private final Provider<PostCreateGroupUseCase> createGroupUseCaseProvider;

  private final Provider<UploadGroupLogoUseCase> uploadGroupLogoUseCaseProvider;

  /**
   * The Context is resolved through its provider only when get runs, so the binding behind it
   * decides which Context the view model receives.
   */
  private final Provider<Context> contextProvider;

  public CreateGroupViewModel_Factory(Provider<Repository> repoProvider,
      Provider<PostCreateGroupUseCase> createGroupUseCaseProvider,
      Provider<UploadGroupLogoUseCase> uploadGroupLogoUseCaseProvider,
      Provider<Context> contextProvider) {
    this.repoProvider = repoProvider;
    this.createGroupUseCaseProvider = createGroupUseCaseProvider;
    this.uploadGroupLogoUseCaseProvider = uploadGroupLogoUseCaseProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public CreateGroupViewModel get() {
    // The order here must follow the CreateGroupViewModel constructor. Because the four types
    // differ, a wrong order is a compile error and not a silent swap.
    return newInstance(repoProvider.get(), createGroupUseCaseProvider.get(), uploadGroupLogoUseCaseProvider.get(), contextProvider.get());
  }

  public static CreateGroupViewModel_Factory create(Provider<Repository> repoProvider,
      Provider<PostCreateGroupUseCase> createGroupUseCaseProvider,
      Provider<UploadGroupLogoUseCase> uploadGroupLogoUseCaseProvider,
      Provider<Context> contextProvider) {
    return new CreateGroupViewModel_Factory(repoProvider, createGroupUseCaseProvider, uploadGroupLogoUseCaseProvider, contextProvider);
  }

  public static CreateGroupViewModel newInstance(Repository repo,
      PostCreateGroupUseCase createGroupUseCase, UploadGroupLogoUseCase uploadGroupLogoUseCase,
      Context context) {
    return new CreateGroupViewModel(repo, createGroupUseCase, uploadGroupLogoUseCase, context);
  }
}
