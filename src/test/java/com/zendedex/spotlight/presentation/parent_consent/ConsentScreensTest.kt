package com.zendedex.spotlight.presentation.parent_consent

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import backend.BackendServer
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PlayStore
import com.android.billingclient.api.ProductDetails
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zendedex.spotlight.R
import com.zendedex.spotlight.TestSession.api
import com.zendedex.spotlight.TestSession.context
import com.zendedex.spotlight.TestSession.signInThroughApp
import com.zendedex.spotlight.TestSession.launch
import com.zendedex.spotlight.TestSession.textView
import com.zendedex.spotlight.TestSession.touch
import com.zendedex.spotlight.TestSession.texts
import com.zendedex.spotlight.TestSession.waitFor
import com.zendedex.spotlight.presentation.parent_consent.direct_notice.ParentDirectNoticeFragment
import com.zendedex.spotlight.presentation.parent_consent.host.ConsentOptionHostActivity
import com.zendedex.spotlight.presentation.parent_consent.kbaweb.KBAWebViewFragment
import com.zendedex.spotlight.presentation.parent_consent.landing.ConsentLandingFragment
import com.zendedex.spotlight.presentation.parent_consent.options.ConsentOptionsFragment
import com.zendedex.spotlight.users.UserBody
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Parent consent: a restricted (minor's) profile that taps record is asked for a parent's consent; the consent screens
 * go from the landing through the notice (whose close leads back to the landing) to the options; the question option
 * opens the KBA web page, whose back arrow leads back to the options; paying in Play unlocks the profile. The landing's
 * picture slider turns only while the landing is shown.
 */
@RunWith(RobolectricTestRunner::class)
class ConsentScreensTest {
    @Test
    fun recordingAsAMinorLeadsThroughTheConsentScreensToTheKbaPage() {
        BackendServer.start()
        signInThroughApp("kid" + System.nanoTime() % 100000)
        val id = SharedPreferenceUtils.getUserProfile(context).userId
        val restricted = runBlocking { api().updateUserProfile(id, UserBody(null, null, null, null, null, null, null, null, true, null, null)) }
        SharedPreferenceUtils.saveUserProfile(context, restricted.data!!)
        val main = launch().get()

        main.findViewById<View>(R.id.record_video_button).performClick()
        val sheet = waitFor("no consent sheet") { (ShadowDialog.getLatestDialog() as? BottomSheetDialog)?.takeIf { it.isShowing } }
        // It says what it asks for.
        waitFor("no words on the sheet") { textView(sheet.window!!.decorView, context.getString(R.string.unlock_restricted_profile)) }
        sheet.findViewById<View>(R.id.continueButton)!!.performClick()
        val next: Intent = waitFor("no consent screens") { shadowOf(main).nextStartedActivity }
        assertEquals(ConsentOptionHostActivity::class.java.name, next.component?.className)
        val host = Robolectric.buildActivity(ConsentOptionHostActivity::class.java, next).setup().get()

        fun <T : Fragment> step(type: Class<T>): T = step(host, type)
        step(ConsentLandingFragment::class.java).requireView().findViewById<View>(R.id.continueButton).performClick()
        touch(step(ParentDirectNoticeFragment::class.java).requireView().findViewById(R.id.closeButton))
        step(ConsentLandingFragment::class.java).requireView().findViewById<View>(R.id.continueButton).performClick()
        step(ParentDirectNoticeFragment::class.java).requireView().findViewById<View>(R.id.continueButton).performClick()
        val options = step(ConsentOptionsFragment::class.java).requireView()
        // the options have loaded: the question option is active, without its countdown
        waitFor("the question option is not offered") { options.findViewById<View>(R.id.countdownQuestionOptionLabel).takeIf { it.visibility == View.GONE } }
        options.findViewById<View>(R.id.verifyWithQuestionOptionView).performClick()
        // Once the page has loaded (the WebView's call), its back arrow leads back to the options.
        val kba = step(KBAWebViewFragment::class.java).requireView()
        kba.findViewById<WebView>(R.id.webView).let { shadowOf(it).webViewClient.onPageFinished(it, shadowOf(it).lastLoadedUrl) }
        touch(kba.findViewById(R.id.backButton))
        val again = step(ConsentOptionsFragment::class.java).requireView()
        // paid verification: the parent pays for the verifying product in Play (the test's own call), the profile is unlocked
        PlayStore.products += ProductDetails("com.zendedex.parentconsentverifying", BillingClient.ProductType.INAPP)
        PlayStore.pay("com.zendedex.parentconsentverifying")
        again.findViewById<View>(R.id.verifyWithPaymentOptionView).performClick()
        waitFor("no access granted") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && "Full Access Granted" in texts(it.window!!.decorView) } }
        assertFalse(SharedPreferenceUtils.getUserProfile(context).isRestrictedProfile)
    }

    /** Once the landing is left for the notice, the landing's picture slider turns no more; back on the landing, a new one turns. */
    @Test
    fun theLandingsSliderTurnsOnlyWhileTheLandingIsShown() {
        val host = Robolectric.buildActivity(ConsentOptionHostActivity::class.java).setup().get()
        val landing = step(host, ConsentLandingFragment::class.java).requireView()
        val slider = landing.findViewById<ViewPager2>(R.id.imageSliderViewPager)
        touch(landing.findViewById(R.id.continueButton))
        step(host, ParentDirectNoticeFragment::class.java)
        val page = slider.currentItem
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        assertEquals("the left landing's slider turned on", page, slider.currentItem)
        touch(step(host, ParentDirectNoticeFragment::class.java).requireView().findViewById(R.id.closeButton))
        val again = step(host, ConsentLandingFragment::class.java).requireView().findViewById<ViewPager2>(R.id.imageSliderViewPager)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals("the landing's slider stands still on return", 1, again.currentItem)
    }

    /** The consent screen of [type] that [host] shows, once it is resumed with its view. */
    private fun <T : Fragment> step(host: ConsentOptionHostActivity, type: Class<T>): T = waitFor("no ${type.simpleName}") {
        host.supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.fragments
            ?.filterIsInstance(type)?.singleOrNull()?.takeIf { it.isResumed && it.view != null }
    }
}
