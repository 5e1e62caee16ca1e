package com.zendedex.spotlight.service.nsfw_detector

import android.net.Uri
import android.view.View
import backend.BackendServer
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.zendedex.spotlight.R
import com.zendedex.spotlight.TestSession.context
import com.zendedex.spotlight.TestSession.launch
import com.zendedex.spotlight.TestSession.shown
import com.zendedex.spotlight.TestSession.signInThroughApp
import com.zendedex.spotlight.TestSession.waitFor
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.camera.PostReviewFragment
import com.zendedex.spotlight.fenriro.FenriroCameraResult
import com.zendedex.spotlight.fenriro.FenriroEventKeys
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The post review's NSFW check, turned on by the test's own Remote Config value (the app's defaults leave it off): the
 * detector asks Play asset delivery (its stand-in) for the model's on-demand pack, which this machine has not got, so
 * the clip is posted as not flagged; a second post is checked again and goes through too (it hung: the detector kept
 * the first check's downloader, whose answer went to the first post).
 */
@RunWith(RobolectricTestRunner::class)
class NsfwCheckTest {
    @Test
    fun withTheCheckOnAndNoModelPackEachPostGoesThrough() {
        val backend = BackendServer.start()
        signInThroughApp("careful" + System.nanoTime() % 100000)
        val main = launch().get()
        // The test's own value, put in the Remote Config stand-in's values beside the app's defaults.
        @Suppress("UNCHECKED_CAST")
        val config = FirebaseRemoteConfig::class.java.getDeclaredField("values").apply { isAccessible = true }
            .get(FirebaseRemoteConfig.getInstance()) as MutableMap<String, String>
        synchronized(config) { config["enableLocalNSFWDetectionFeature"] = "true" }
        val posts = backend.count("posts")

        for (n in 1..2) {
            val clip = File(context.cacheDir, "export$n.mp4").apply { writeBytes(byteArrayOf(0, 0, 0, 24)) }
            RxBus.getInstance().post(BusEvent(FenriroEventKeys.RESULT, FenriroCameraResult(Uri.parse(clip.path), null, null)))
            waitFor("no post review for clip $n") {
                shown(main, PostReviewFragment::class.java).takeIf { it.videoPath == clip.path }
            }.requireView().findViewById<View>(R.id.complete_button).performClick()
            waitFor("post $n not made") { backend.count("posts").takeIf { it == posts + n } }
        }
    }
}
