package com.zendedex.spotlight.camera

import android.net.Uri
import android.widget.EditText
import backend.BackendServer
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zendedex.spotlight.R
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.fenriro.FenriroCameraResult
import com.zendedex.spotlight.fenriro.FenriroEventKeys
import com.zendedex.spotlight.TestSession.context
import com.zendedex.spotlight.TestSession.shown
import com.zendedex.spotlight.TestSession.signInThroughApp
import com.zendedex.spotlight.TestSession.launch
import com.zendedex.spotlight.TestSession.waitFor
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Record and post, behind the SDK's camera: the main screen hands the camera's exported video (its result event)
 * to the post review, whose post checks the posting limit and the NSFW detector, uploads the clip to storage,
 * creates the post on the backend and opens the share sheet.
 */
@RunWith(RobolectricTestRunner::class)
class PostReviewTest {
    @Test
    fun theCamerasVideoIsUploadedPostedAndShared() {
        val backend = BackendServer.start()
        signInThroughApp("maker" + System.nanoTime() % 100000)
        val main = launch().get()
        val clip = File(context.cacheDir, "export.mp4").apply { writeBytes(byteArrayOf(0, 0, 0, 24)) }

        RxBus.getInstance().post(BusEvent(FenriroEventKeys.RESULT, FenriroCameraResult(Uri.parse(clip.path), null, null)))
        val review = shown(main, PostReviewFragment::class.java)
        review.requireView().findViewById<EditText>(R.id.caption_edit_text).setText("first spin")
        review.requireView().findViewById<android.view.View>(R.id.complete_button).performClick()

        waitFor("the backend holds no post") { backend.count("posts").takeIf { it == 1 } }
        waitFor("no share sheet") { (ShadowDialog.getLatestDialog() as? BottomSheetDialog)?.takeIf { it.isShowing } }
    }
}
