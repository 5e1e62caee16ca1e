/*
 * Builds the invite-friends view model for Hilt from a contacts use case: get() reads the use
 * case's provider and passes the value to the constructor through newInstance, which callers
 * holding a use case can also call directly.
 */
package com.zendedex.spotlight.contacts;

import com.zendedex.spotlight.contacts.domain.usecase.GetContactsUseCase;
import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Dagger's factory for InviteFriendsViewModel's injected constructor: each get() builds a new view model.
 */
public final class InviteFriendsViewModel_Factory implements Factory<InviteFriendsViewModel> {
  private final Provider<GetContactsUseCase> getContactsUseCaseProvider;

  public InviteFriendsViewModel_Factory(Provider<GetContactsUseCase> getContactsUseCaseProvider) {
    this.getContactsUseCaseProvider = getContactsUseCaseProvider;
  }

  @Override
  public InviteFriendsViewModel get() {
    // The provider is read on every get(), and every call constructs a new view model.
    return newInstance(getContactsUseCaseProvider.get());
  }

  public static InviteFriendsViewModel_Factory create(Provider<GetContactsUseCase> getContactsUseCaseProvider) {
    return new InviteFriendsViewModel_Factory(getContactsUseCaseProvider);
  }

  public static InviteFriendsViewModel newInstance(GetContactsUseCase getContactsUseCase) {
    return new InviteFriendsViewModel(getContactsUseCase);
  }
}
