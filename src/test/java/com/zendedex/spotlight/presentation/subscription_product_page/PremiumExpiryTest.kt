package com.zendedex.spotlight.presentation.subscription_product_page

import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.android.billingclient.api.PlayStore
import com.zendedex.spotlight.R
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.TestSession.api
import com.zendedex.spotlight.TestSession.context
import com.zendedex.spotlight.TestSession.waitFor
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.api.getUserProfile
import com.zendedex.spotlight.cleansource.data.datasource.api.body.GooglePaySubRequestBody
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.billing.BillingClientLifecycle
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Subscription running out: a subscriber who cancelled in Play, with five days of it left, opens their profile; the
 * app asks the backend for the subscription's state, shows the expiry sheet, and its button opens Play's page of it.
 */
@RunWith(RobolectricTestRunner::class)
class PremiumExpiryTest {
    @Test
    fun aCancelledSubscriptionShowsTheExpirySheetOnTheProfile() {
        TestSession.signInThroughApp("lapsing" + System.nanoTime() % 100000)
        val userId = SharedPreferenceUtils.getUserProfile(context).userId!!
        PlayStore.pay(BillingClientLifecycle.PREMIUM_PRODUCT)
        val purchase = PlayStore.buy(ProductPageTest.premiumOnSale(), null)!!
        runBlocking { api().postSubscription(userId, GooglePaySubRequestBody(purchase.purchaseToken)) }
        BackendServer.start().cancelSubscription(userId, Instant.now().plus(Duration.ofHours(5 * 24 + 12)))
        // The subscriber's profile, as the app keeps it after the purchase.
        SharedPreferenceUtils.saveUserProfile(context, SpotlightApiManager.getInstance(context).getUserProfile(userId, userId).blockingGet())
        val main = TestSession.launch().get()

        main.findViewById<View>(R.id.profile_button).performClick()
        // The profile asks 10 s after it shows, on a timer of its own.
        val sheet = waitFor("no expiry sheet") {
            ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.noThankButton) != null }
        }
        assertTrue(sheet.findViewById<TextView>(R.id.titleTextView).text.toString().endsWith(" Premium\nexpires in 5 days"))
        // Its buttons say what they do: keep the subscription (Play's page of it) or leave it.
        waitFor("no word on its buttons") { TestSession.textView(sheet.window!!.decorView, "No thanks") }
        TestSession.textView(sheet.window!!.decorView, context.getString(R.string.premium_renew))!!.performClick()
        assertEquals("https://play.google.com/store/account/subscriptions?product=${BillingClientLifecycle.PREMIUM_PRODUCT}" +
            "&package=${context.packageName}", generateSequence { shadowOf(main).nextStartedActivity }.last().dataString)
    }
}
