package com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl

import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.billing.BillingClientLifecycle
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.disk.BillingLocalDataSource
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.network.BillingRemoteDataSource
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.subscriptions.SubscriptionStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The subscription's sources joined: the statuses stored on the device, the backend, and Play's purchases.
 * A purchase that Play reports and the stored statuses lack is registered with the backend under the
 * account id that the billing flow attached (setObfuscatedAccountId); the backend's answer replaces the
 * stored statuses.
 */
class BillingRepository private constructor(
    private val localDataSource: BillingLocalDataSource,
    private val remoteDataSource: BillingRemoteDataSource,
    billingClientLifecycle: BillingClientLifecycle,
    scope: CoroutineScope
) {

    val loading: StateFlow<Boolean> = remoteDataSource.loading

    val subscriptions: StateFlow<List<SubscriptionStatus>> =
        localDataSource.subscriptions.stateIn(scope, SharingStarted.Eagerly, emptyList())

    init {
        scope.launch {
            billingClientLifecycle.subscriptionPurchases.collect { purchases ->
                purchases.forEach { purchase ->
                    val userId = purchase.accountIdentifiers?.obfuscatedAccountId?.toIntOrNull() ?: return@forEach
                    if (subscriptions.value.none { it.purchaseToken == purchase.purchaseToken }) {
                        val statuses = remoteDataSource.registerSubscription(
                            userId, purchase.products.firstOrNull(), purchase.purchaseToken
                        )
                        if (statuses.isNotEmpty()) localDataSource.updateSubscriptions(statuses)
                    }
                }
            }
        }
    }

    companion object {
        @Volatile
        private var instance: BillingRepository? = null

        fun getInstance(
            localDataSource: BillingLocalDataSource,
            remoteDataSource: BillingRemoteDataSource,
            billingClientLifecycle: BillingClientLifecycle
        ): BillingRepository =
            instance ?: synchronized(this) {
                instance ?: BillingRepository(
                    localDataSource, remoteDataSource, billingClientLifecycle,
                    // Main: the registration's bus events (64, 105) reach screens whose handlers touch views.
                    CoroutineScope(SupervisorJob() + Dispatchers.Main)
                ).also { instance = it }
            }
    }
}
