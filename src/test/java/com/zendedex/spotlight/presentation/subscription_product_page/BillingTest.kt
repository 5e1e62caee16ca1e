/*
 * Tests two subscription paths. BillingLocalDataSource, over the database's status table, must
 * keep only the latest list of statuses. The profile tab must open the product page once Play is
 * connected, a premium product is on sale and the stored first-start time lies two days back.
 */
package com.zendedex.spotlight.presentation.subscription_product_page

import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.PlayStore
import com.zendedex.spotlight.R
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.TestSession.context
import com.zendedex.spotlight.TestSession.waitUntil
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.billing.BillingClientLifecycle
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.disk.BillingLocalDataSource
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.disk.db.SubscriptionPurchasesDatabase
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.subscriptions.SubscriptionStatus
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Subscription: the statuses kept on the device, and the product page popping up from the profile. */
@RunWith(RobolectricTestRunner::class)
class BillingTest {

    /**
     * Both are fetched through getInstance, so forgetting them keeps a test from reusing the
     * previous application's database.
     */
    @Before
    fun forgetTheLastTestsDatabase() = TestSession.forgetSingletons(SubscriptionPurchasesDatabase::class.java, BillingLocalDataSource::class.java)

    @Test
    fun serverStatusesReplaceTheStoredOnes() = runBlocking {
        val dao = SubscriptionPurchasesDatabase.getInstance(ApplicationProvider.getApplicationContext()).subscriptionStatusDao()
        val local = BillingLocalDataSource.getInstance(dao)
        // Two tokens for user 7 are stored first, so the check below shows the lists are replaced,
        // not merged: afterwards only new-token is left.
        local.updateSubscriptions(listOf(status(7, "old-token"), status(7, "other-token")))
        local.updateSubscriptions(listOf(status(7, "new-token")))
        // first() reads the flow's current list once and then stops collecting.
        val stored = local.subscriptions.first()
        assertEquals(listOf("new-token"), stored.map { it.purchaseToken })
        assertEquals(7, stored.single().userId)
    }

    @Test
    fun theProfilePopsTheProductPageUpOnceADayHasPassedSinceTheFirstStart() {
        PlayStore.products += ProductPageTest.premiumOnSale()
        TestSession.signInThroughApp("waverer" + System.nanoTime() % 100000)
        // The program first started two days ago.
        SharedPreferenceUtils.saveLong(context, SubscriptionProductPagePopupTrigger.versionContainSubscriptionFeatureTimestampKey,
            System.currentTimeMillis() / 1000 - 2 * 24 * 3600)
        // The timestamp saved above is in seconds, now minus 172 800 s, so the app starts more
        // than a day past its recorded first start.
        val main = TestSession.launch().get()
        // The discover tab connects to Play; the profile pops the page up 5 s after it shows, on a timer of its own.
        main.findViewById<View>(R.id.discover_button).performClick()
        // The profile is tapped only after canShowBillingFlow turns true, so the Play connection
        // made from Discover is ready before the profile's 5 s timer starts.
        waitUntil("Play not connected") { BillingClientLifecycle.getInstance(context).canShowBillingFlow() }
        main.findViewById<View>(R.id.profile_button).performClick()
        TestSession.open(main, SubscriptionProductPageHostActivity::class.java)
    }

    /**
     * Only userId and token vary; every row is the premium product and not cancelled.
     */
    private fun status(userId: Int, token: String) = SubscriptionStatus(
        userId = userId, product = BillingClientLifecycle.PREMIUM_PRODUCT, purchaseToken = token,
        hasUserCancelledSubscription = false
    )
}
