/*
 * Dagger factory that builds a SignInViewModel from its one dependency, the username
 * sign-in-method use case, which it pulls from a Provider on each get() call.
 */
package com.zendedex.spotlight.login;

import com.zendedex.spotlight.cleansource.domain.usecase.GetUsernameSignInMethodUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SignInViewModel_Factory implements Factory<SignInViewModel> {
  private final Provider<GetUsernameSignInMethodUseCase> getUsernameSignInMethodUseCaseProvider;

  public SignInViewModel_Factory(
      Provider<GetUsernameSignInMethodUseCase> getUsernameSignInMethodUseCaseProvider) {
    this.getUsernameSignInMethodUseCaseProvider = getUsernameSignInMethodUseCaseProvider;
  }

  @Override
  public SignInViewModel get() {
    // Builds a new view model on every call; the provider decides whether the use case instance is
    // shared.
    return newInstance(getUsernameSignInMethodUseCaseProvider.get());
  }

  public static SignInViewModel_Factory create(
      Provider<GetUsernameSignInMethodUseCase> getUsernameSignInMethodUseCaseProvider) {
    return new SignInViewModel_Factory(getUsernameSignInMethodUseCaseProvider);
  }

  public static SignInViewModel newInstance(
      GetUsernameSignInMethodUseCase getUsernameSignInMethodUseCase) {
    return new SignInViewModel(getUsernameSignInMethodUseCase);
  }
}
