package com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.disk

import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.disk.db.SubscriptionStatusDao
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.subscriptions.SubscriptionStatus
import kotlinx.coroutines.flow.Flow

/**
 * The subscription statuses kept on the device: the last list the server returned replaces the
 * stored one.
 */
class BillingLocalDataSource private constructor(private val subscriptionStatusDao: SubscriptionStatusDao) {

    /** Emits the stored statuses, and again after every update. */
    val subscriptions: Flow<List<SubscriptionStatus>> = subscriptionStatusDao.getAll()

    suspend fun updateSubscriptions(subscriptions: List<SubscriptionStatus>) {
        subscriptionStatusDao.deleteAll()
        subscriptionStatusDao.insertAll(subscriptions)
    }

    suspend fun deleteLocalUserData() {
        subscriptionStatusDao.deleteAll()
    }

    companion object {
        @Volatile
        private var instance: BillingLocalDataSource? = null

        fun getInstance(subscriptionStatusDao: SubscriptionStatusDao): BillingLocalDataSource =
            instance ?: synchronized(this) {
                instance ?: BillingLocalDataSource(subscriptionStatusDao).also { instance = it }
            }
    }
}
