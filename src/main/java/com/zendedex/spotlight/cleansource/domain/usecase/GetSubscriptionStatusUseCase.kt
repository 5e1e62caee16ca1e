/*
 * Fetches a user's subscriptions from the repository and returns only the first one as the
 * subscription status.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.subscriptions.SubscriptionStatus

import javax.inject.Inject

class GetSubscriptionStatusUseCase @Inject constructor(private val repository: Repository):
        UseCase<GetSubscriptionStatusUseCase.Params, SubscriptionStatus> () {

    override suspend fun build(arg: Params): SubscriptionStatus {
        // An empty result is never returned as null. It throws an Exception that names this use
        // case, so callers must handle a failure. Any further subscriptions are ignored.
        return repository.getSubscriptions(arg.userId).firstOrNull()
            ?: throw Exception("GetSubscriptionStatusUseCase - null")
    }

    data class Params(val userId: Int)
}
