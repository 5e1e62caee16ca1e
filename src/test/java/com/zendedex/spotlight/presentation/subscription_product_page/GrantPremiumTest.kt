package com.zendedex.spotlight.presentation.subscription_product_page

import android.view.View
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zendedex.spotlight.R
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.TestSession.context
import com.zendedex.spotlight.TestSession.shown
import com.zendedex.spotlight.TestSession.waitFor
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.BillingRepository
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.billing.BillingClientLifecycle
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.disk.BillingLocalDataSource
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.disk.db.SubscriptionPurchasesDatabase
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.network.BillingRemoteDataSource
import com.zendedex.spotlight.users.UserManager
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Subscription granted: on the product page, the purchase that Play hands back (the test's own call: the billing
 * stand-in answers unpaid) is registered with the backend, the user turns premium, and the grant sheet's button
 * closes the page.
 */
@RunWith(RobolectricTestRunner::class)
class GrantPremiumTest {
    @Test
    fun aPurchaseFromPlayIsRegisteredAndTheGrantSheetClosesThePage() {
        TestSession.forgetSingletons(BillingClientLifecycle::class.java, BillingRepository::class.java,
            BillingRemoteDataSource::class.java, BillingLocalDataSource::class.java, SubscriptionPurchasesDatabase::class.java)
        TestSession.signInThroughApp("buyer" + System.nanoTime() % 100000)
        val main = TestSession.launch().get()
        RxBus.getInstance().post(BusEvent(104, null))
        val host = Robolectric.buildActivity(SubscriptionProductPageHostActivity::class.java, TestSession.next(main))
            .setup().get()
        shown(host, SubscriptionProductPageFragment::class.java)

        val userId = UserManager.getInstance(context).user.userId
        BillingClientLifecycle.getInstance(context).onPurchasesUpdated(
            BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
            mutableListOf(Purchase("""{"productId": "${BillingClientLifecycle.PREMIUM_PRODUCT}", "purchaseToken":
                "token$userId", "purchaseState": 0, "obfuscatedAccountId": "$userId", "autoRenewing": true}""", ""))
        )
        val button = waitFor("no grant sheet") {
            (ShadowDialog.getLatestDialog() as? BottomSheetDialog)?.takeIf { it.isShowing }?.findViewById<View>(R.id.actionButton)
        }
        assertTrue(SharedPreferenceUtils.getUserProfile(context).isPremiumSubscriber)

        button.performClick()
        assertTrue(host.isFinishing)
    }
}
