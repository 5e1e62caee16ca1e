package com.zendedex.spotlight.presentation.subscription_product_page

import android.view.View
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PlayStore
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetails.PricingPhase
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails
import com.zendedex.spotlight.R
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.TestSession.context
import com.zendedex.spotlight.TestSession.launch
import com.zendedex.spotlight.TestSession.open
import com.zendedex.spotlight.TestSession.shown
import com.zendedex.spotlight.TestSession.signInThroughApp
import com.zendedex.spotlight.TestSession.textView
import com.zendedex.spotlight.TestSession.waitFor
import com.zendedex.spotlight.TestSession.waitUntil
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.BillingRepository
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.billing.BillingClientLifecycle
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.billing.BillingClientLifecycle.Companion.PREMIUM_PRODUCT
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.disk.BillingLocalDataSource
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.disk.db.SubscriptionPurchasesDatabase
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.network.BillingRemoteDataSource
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/**
 * Subscription: with the premium subscription on sale in Play, the discover tab offers it and the offer opens the
 * product page with its plans. Buying without paying ends with no premium; once the tester pays, the purchase that
 * Play hands back is registered with the backend, the user turns premium and the grant sheet's button closes the page.
 * With a plan missing from Play, the page shows the error sheet, whose button closes it.
 */
@RunWith(RobolectricTestRunner::class)
class ProductPageTest {
    /** Each test's application has its own billing parts (the client's connection, the products that Play answered). */
    @Before
    fun forgetPreviousApplication() = TestSession.forgetSingletons(BillingClientLifecycle::class.java, BillingRepository::class.java,
        BillingRemoteDataSource::class.java, BillingLocalDataSource::class.java, SubscriptionPurchasesDatabase::class.java)

    @After
    fun takeOffSale() = PlayStore.products.clear()

    @Test
    fun buyingFromTheDiscoverOfferGrantsPremiumOnlyOncePaid() {
        PlayStore.products += premiumOnSale()
        val host = productPage("buyer")
        val page = shown(host, SubscriptionProductPageFragment::class.java).baseBinding
        waitUntil("no plans shown") { page.loadingIndicatorView.visibility == View.GONE }
        assertEquals("7-day free trial\nThen $9.99 per month", page.monthlyDescriptionTextView.text.toString())
        assertEquals("$59.99 per year\n($5.00 mo.)", page.yearlyDescriptionTextView.text.toString())
        assertEquals("Get premium", page.getPremiumButton.text.toString())

        page.getPremiumButton.performClick()
        waitFor("the unpaid flow did not end") {
            ShadowLog.getLogsForTag("BillingClientLifecycle").find { it.msg.startsWith("onPurchasesUpdated: ${BillingClient.BillingResponseCode.USER_CANCELED}") }
        }
        assertFalse(SharedPreferenceUtils.getUserProfile(context).isPremiumSubscriber)

        PlayStore.pay(PREMIUM_PRODUCT)
        page.getPremiumButton.performClick()
        val sheet = waitFor("no grant sheet") {
            ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && textView(it.window!!.decorView, context.getString(R.string.premium_granted_title)) != null }
        }
        assertTrue(SharedPreferenceUtils.getUserProfile(context).isPremiumSubscriber)
        textView(sheet.window!!.decorView, context.getString(R.string.continue_text))!!.performClick()
        assertTrue(host.isFinishing)
    }

    @Test
    fun aPlanMissingFromPlayShowsTheErrorSheetWhoseButtonClosesThePage() {
        PlayStore.products += premiumOnSale().let { ProductDetails(it.productId, it.productType, it.subscriptionOfferDetails!!.take(1)) }
        val host = productPage("chooser")
        val sheet = waitFor("no error sheet") {
            ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && textView(it.window!!.decorView, "Something went wrong, please try again!") != null }
        }
        textView(sheet.window!!.decorView, context.getString(R.string.ok))!!.performClick()
        assertTrue(host.isFinishing)
    }

    /** A new user [name] opens the product page from the discover tab's premium offer. */
    private fun productPage(name: String): SubscriptionProductPageHostActivity {
        signInThroughApp(name + System.nanoTime() % 100000)
        val main = launch().get()
        main.findViewById<View>(R.id.discover_button).performClick()
        waitFor("no premium offer") { main.findViewById<View>(R.id.getPremiumPlaceholderView)?.takeIf { it.visibility == View.VISIBLE } }
            .performClick()
        return open(main, SubscriptionProductPageHostActivity::class.java)
    }

    companion object {
        /** The premium subscription as the Play Console lists it: monthly with a free week first, and yearly. */
        fun premiumOnSale() = ProductDetails(PREMIUM_PRODUCT, BillingClient.ProductType.SUBS, listOf(
            SubscriptionOfferDetails("premium-monthly", "free-week", listOf(PricingPhase(0, "USD"), PricingPhase(9_990_000, "USD"))),
            SubscriptionOfferDetails("premium-yearly", null, listOf(PricingPhase(59_990_000, "USD")))
        ))
    }
}
