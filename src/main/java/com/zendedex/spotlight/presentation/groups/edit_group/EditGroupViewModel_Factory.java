/*
 * Builds EditGroupViewModel objects for Dagger. The factory stores four providers, and on each get
 * call it pulls a repository, an edit use case, a logo upload use case and a Context from them,
 * then hands these to newInstance. create only wraps the providers in a new factory, while
 * newInstance calls the constructor directly without any providers.
 */
package com.zendedex.spotlight.presentation.groups.edit_group;

import android.content.Context;

import com.zendedex.spotlight.cleansource.data.repository.Repository;
import com.zendedex.spotlight.cleansource.domain.usecase.PutEditGroupUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.UploadGroupLogoUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EditGroupViewModel_Factory implements Factory<EditGroupViewModel> {
  /**
   * Providers are kept instead of values, so every get call asks them again; whether that returns
   * a fresh or a shared object depends on how each provider is scoped.
   */
  private final Provider<Repository> repoProvider;

  private final Provider<PutEditGroupUseCase> editGroupUseCaseProvider;

  private final Provider<UploadGroupLogoUseCase> uploadGroupLogoUseCaseProvider;

  private final Provider<Context> contextProvider;

  public EditGroupViewModel_Factory(Provider<Repository> repoProvider,
      Provider<PutEditGroupUseCase> editGroupUseCaseProvider,
      Provider<UploadGroupLogoUseCase> uploadGroupLogoUseCaseProvider,
      Provider<Context> contextProvider) {
    this.repoProvider = repoProvider;
    this.editGroupUseCaseProvider = editGroupUseCaseProvider;
    this.uploadGroupLogoUseCaseProvider = uploadGroupLogoUseCaseProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public EditGroupViewModel get() {
    // The argument order must match EditGroupViewModel's constructor: repository, edit use case,
    // logo use case, then context.
    return newInstance(repoProvider.get(), editGroupUseCaseProvider.get(), uploadGroupLogoUseCaseProvider.get(), contextProvider.get());
  }

  public static EditGroupViewModel_Factory create(Provider<Repository> repoProvider,
      Provider<PutEditGroupUseCase> editGroupUseCaseProvider,
      Provider<UploadGroupLogoUseCase> uploadGroupLogoUseCaseProvider,
      Provider<Context> contextProvider) {
    return new EditGroupViewModel_Factory(repoProvider, editGroupUseCaseProvider, uploadGroupLogoUseCaseProvider, contextProvider);
  }

  public static EditGroupViewModel newInstance(Repository repo,
      PutEditGroupUseCase editGroupUseCase, UploadGroupLogoUseCase uploadGroupLogoUseCase,
      Context context) {
    return new EditGroupViewModel(repo, editGroupUseCase, uploadGroupLogoUseCase, context);
  }
}
