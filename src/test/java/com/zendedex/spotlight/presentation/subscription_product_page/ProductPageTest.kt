package com.zendedex.spotlight.presentation.subscription_product_page

import android.content.Intent
import backend.BackendServer
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.TestSession.shown
import com.zendedex.spotlight.TestSession.signInThroughApp
import com.zendedex.spotlight.TestSession.launch
import com.zendedex.spotlight.TestSession.textView
import com.zendedex.spotlight.TestSession.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Subscription: the "get premium" offers' event opens the product page from the main screen; with Play Billing
 * unpaid and without the product here, buying ends in the page's error and the profile's popup never triggers.
 */
@RunWith(RobolectricTestRunner::class)
class ProductPageTest {
    @Test
    fun productPageOpensAndBuyingWithoutPlayShowsTheError() {
        BackendServer.start()
        signInThroughApp("buyer" + System.nanoTime() % 100000)
        val main = launch().get()

        RxBus.getInstance().post(BusEvent(104, null))
        val next: Intent = waitFor("the main screen opened no product page") { shadowOf(main).nextStartedActivity }
        assertEquals(SubscriptionProductPageHostActivity::class.java.name, next.component?.className)
        val host = Robolectric.buildActivity(SubscriptionProductPageHostActivity::class.java, next).setup().get()
        val page = shown(host, SubscriptionProductPageFragment::class.java)

        page.baseBinding.getPremiumButton.performClick()
        waitFor("no error after buying") { textView(host.window.decorView, "Something went wrong, please try again!") }

        var triggered = false
        SubscriptionProductPagePopupTrigger.triggerSubscriptionProductPageIfNeeded(main) { triggered = true }
        assertEquals(false, triggered)
    }
}
