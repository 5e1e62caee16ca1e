package com.zendedex.spotlight.presentation.subscription_product_page

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.test.core.app.ApplicationProvider
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.billing.BillingClientLifecycle
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.disk.BillingLocalDataSource
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.disk.db.SubscriptionPurchasesDatabase
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.subscriptions.SubscriptionStatus
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Subscription: the statuses kept on the device, and a device without Play Billing stays unpaid. */
@RunWith(RobolectricTestRunner::class)
class BillingTest {

    @Test
    fun serverStatusesReplaceTheStoredOnes() = runBlocking {
        val dao = SubscriptionPurchasesDatabase.getInstance(ApplicationProvider.getApplicationContext()).subscriptionStatusDao()
        val local = BillingLocalDataSource.getInstance(dao)
        local.updateSubscriptions(listOf(status(7, "old-token"), status(7, "other-token")))
        local.updateSubscriptions(listOf(status(7, "new-token")))
        val stored = local.subscriptions.first()
        assertEquals(listOf("new-token"), stored.map { it.purchaseToken })
        assertEquals(7, stored.single().userId)
    }

    @Test
    fun withoutPlayBillingNothingCanBeBought() {
        val billing = BillingClientLifecycle.getInstance(ApplicationProvider.getApplicationContext())
        val owner = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry.createUnsafe(this)
        }
        owner.lifecycle.addObserver(billing)
        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        assertFalse(billing.canShowBillingFlow())
        assertEquals(emptyList<Any>(), billing.subscriptionPurchases.value)
    }

    private fun status(userId: Int, token: String) = SubscriptionStatus(
        userId = userId, product = BillingClientLifecycle.PREMIUM_PRODUCT, purchaseToken = token,
        hasUserCancelledSubscription = false
    )
}
