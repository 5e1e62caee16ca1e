/*
 * Builds EditSchoolViewModel objects for Dagger, using the same four dependency types as the group
 * edit screen. On each get call the factory asks its stored providers for a repository, an edit
 * use case, a logo upload use case and a Context, then passes them to newInstance. create just
 * wraps the providers in a new factory, while newInstance calls the constructor directly.
 */
package com.zendedex.spotlight.presentation.groups.edit_group;

import android.content.Context;

import com.zendedex.spotlight.cleansource.data.repository.Repository;
import com.zendedex.spotlight.cleansource.domain.usecase.PutEditGroupUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.UploadGroupLogoUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EditSchoolViewModel_Factory implements Factory<EditSchoolViewModel> {
  /**
   * Providers are stored rather than resolved values, so each get call fetches again; any sharing
   * depends on the provider's scope.
   */
  private final Provider<Repository> repoProvider;

  private final Provider<PutEditGroupUseCase> editGroupUseCaseProvider;

  private final Provider<UploadGroupLogoUseCase> uploadGroupLogoUseCaseProvider;

  private final Provider<Context> contextProvider;

  public EditSchoolViewModel_Factory(Provider<Repository> repoProvider,
      Provider<PutEditGroupUseCase> editGroupUseCaseProvider,
      Provider<UploadGroupLogoUseCase> uploadGroupLogoUseCaseProvider,
      Provider<Context> contextProvider) {
    this.repoProvider = repoProvider;
    this.editGroupUseCaseProvider = editGroupUseCaseProvider;
    this.uploadGroupLogoUseCaseProvider = uploadGroupLogoUseCaseProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public EditSchoolViewModel get() {
    // The order must match EditSchoolViewModel's constructor parameters: repository, edit use
    // case, logo use case, then context.
    return newInstance(repoProvider.get(), editGroupUseCaseProvider.get(), uploadGroupLogoUseCaseProvider.get(), contextProvider.get());
  }

  public static EditSchoolViewModel_Factory create(Provider<Repository> repoProvider,
      Provider<PutEditGroupUseCase> editGroupUseCaseProvider,
      Provider<UploadGroupLogoUseCase> uploadGroupLogoUseCaseProvider,
      Provider<Context> contextProvider) {
    return new EditSchoolViewModel_Factory(repoProvider, editGroupUseCaseProvider, uploadGroupLogoUseCaseProvider, contextProvider);
  }

  public static EditSchoolViewModel newInstance(Repository repo,
      PutEditGroupUseCase editGroupUseCase, UploadGroupLogoUseCase uploadGroupLogoUseCase,
      Context context) {
    return new EditSchoolViewModel(repo, editGroupUseCase, uploadGroupLogoUseCase, context);
  }
}
