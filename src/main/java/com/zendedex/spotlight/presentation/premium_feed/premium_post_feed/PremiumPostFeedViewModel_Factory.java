/*
 * Builds PremiumPostFeedViewModel objects for Dagger from two use-case providers, one for premium
 * post pagination data and one for post labels. The constructor or create stores both providers.
 * Each get asks them for instances and passes those to newInstance, which calls the view model
 * constructor in the same argument order.
 */
package com.zendedex.spotlight.presentation.premium_feed.premium_post_feed;

import com.zendedex.spotlight.cleansource.domain.usecase.GetPostLabelsUseCase;
import com.zendedex.spotlight.cleansource.domain.usecase.GetPremiumPostsPaginationDataUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PremiumPostFeedViewModel_Factory implements Factory<PremiumPostFeedViewModel> {
  // Held as a provider, not an instance, so each get can obtain a value at call time.
  private final Provider<GetPremiumPostsPaginationDataUseCase> getPremiumPostsPaginationDataUseCaseProvider;

  private final Provider<GetPostLabelsUseCase> getPostLabelsUseCaseProvider;

  public PremiumPostFeedViewModel_Factory(
      Provider<GetPremiumPostsPaginationDataUseCase> getPremiumPostsPaginationDataUseCaseProvider,
      Provider<GetPostLabelsUseCase> getPostLabelsUseCaseProvider) {
    this.getPremiumPostsPaginationDataUseCaseProvider = getPremiumPostsPaginationDataUseCaseProvider;
    this.getPostLabelsUseCaseProvider = getPostLabelsUseCaseProvider;
  }

  @Override
  public PremiumPostFeedViewModel get() {
    // The pagination-data provider is queried before the labels provider, and both are asked again
    // on every call. Each call therefore yields a new view model holding whatever instances the
    // providers return at that moment.
    return newInstance(getPremiumPostsPaginationDataUseCaseProvider.get(), getPostLabelsUseCaseProvider.get());
  }

  public static PremiumPostFeedViewModel_Factory create(
      Provider<GetPremiumPostsPaginationDataUseCase> getPremiumPostsPaginationDataUseCaseProvider,
      Provider<GetPostLabelsUseCase> getPostLabelsUseCaseProvider) {
    return new PremiumPostFeedViewModel_Factory(getPremiumPostsPaginationDataUseCaseProvider, getPostLabelsUseCaseProvider);
  }

  public static PremiumPostFeedViewModel newInstance(
      GetPremiumPostsPaginationDataUseCase getPremiumPostsPaginationDataUseCase,
      GetPostLabelsUseCase getPostLabelsUseCase) {
    // Lets a caller that already holds both use cases build the view model without any providers.
    return new PremiumPostFeedViewModel(getPremiumPostsPaginationDataUseCase, getPostLabelsUseCase);
  }
}
