package com.zendedex.spotlight.presentation.parent_consent

import android.net.Uri
import android.view.View
import com.zendedex.spotlight.R
import com.zendedex.spotlight.TestSession.context
import com.zendedex.spotlight.TestSession.launch
import com.zendedex.spotlight.TestSession.shown
import com.zendedex.spotlight.TestSession.signInThroughApp
import com.zendedex.spotlight.TestSession.texts
import com.zendedex.spotlight.TestSession.waitFor
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.fenriro.FenriroCameraResult
import com.zendedex.spotlight.fenriro.FenriroEventKeys
import com.zendedex.spotlight.presentation.parent_consent.post_review.ConsentPostReviewFragment
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import java.io.File
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Parent consent, the recorded video: the SDK's consent camera hands its clip (its result event) to the main screen,
 * whose consent review uploads it and hands it to the backend's detection; the user is told it is being verified.
 */
@RunWith(RobolectricTestRunner::class)
class ConsentRecordingTest {
    @Test
    fun aRecordedConsentClipIsUploadedForDetection() {
        signInThroughApp("kid" + System.nanoTime() % 100000)
        val main = launch().get()
        val clip = File(context.cacheDir, "consent.mp4").apply { writeBytes(byteArrayOf(0, 0, 0, 24)) }

        RxBus.getInstance().post(BusEvent(FenriroEventKeys.CONSENT_CAMERA_RESULT, FenriroCameraResult(Uri.parse(clip.path), null, null)))
        shown(main, ConsentPostReviewFragment::class.java).requireView().findViewById<View>(R.id.complete_button).performClick()

        waitFor("no word that the clip is being verified") {
            ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && "Video upload successfully!" in texts(it.window!!.decorView) }
        }
        assertNotEquals(0, SharedPreferenceUtils.getConsentDetectionId(context))
    }
}
