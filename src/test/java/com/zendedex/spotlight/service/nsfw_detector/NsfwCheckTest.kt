package com.zendedex.spotlight.service.nsfw_detector

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import backend.BackendServer
import com.fenriro.sdk.veui.ui.editor.EditorHost
import com.google.android.play.core.assetpacks.AssetPackManagerFactory
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.zendedex.spotlight.MainActivity
import com.zendedex.spotlight.R
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.TestSession.context
import com.zendedex.spotlight.TestSession.launch
import com.zendedex.spotlight.TestSession.onScreen
import com.zendedex.spotlight.TestSession.shown
import com.zendedex.spotlight.TestSession.signInThroughApp
import com.zendedex.spotlight.TestSession.skipTutorial
import com.zendedex.spotlight.TestSession.textView
import com.zendedex.spotlight.TestSession.touch
import com.zendedex.spotlight.TestSession.waitFor
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.camera.PostReviewFragment
import com.zendedex.spotlight.fenriro.FenriroCameraResult
import com.zendedex.spotlight.fenriro.FenriroEventKeys
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever

/**
 * The post review's NSFW check, turned on by the test's own Remote Config value (the app's defaults leave it off): the
 * detector asks Play asset delivery (its stand-in) for the model's on-demand pack, which this machine has not got, so
 * the clip is posted as not flagged; a second post is checked again and goes through too (it hung: the detector kept
 * the first check's downloader, whose answer went to the first post). With the model's pack in place, a model certain
 * that each frame is NSFW brings the warning up at the app's own threshold, and nothing is posted (the values were put
 * through the softmax twice, at most 0.73).
 */
@RunWith(RobolectricTestRunner::class)
class NsfwCheckTest {
    /** Forgets the previous test's application: the app's singletons, the asset packs' stand-in's folder, the detector's model. */
    @Before
    fun forgetPreviousApplication() {
        TestSession.forgetSingletons(AssetPackManagerFactory::class.java)
        NSFWDetector::class.java.getDeclaredField("ortSession").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Starts the backend's stand-in, signs a new user in and opens the main screen, then turns the check on: the test's
     * own value, put in the Remote Config stand-in's values beside the app's defaults.
     */
    private fun startWithTheCheckOn(name: String): Pair<BackendServer, MainActivity> {
        val backend = BackendServer.start()
        signInThroughApp(name + System.nanoTime() % 100000)
        val main = launch().get()
        @Suppress("UNCHECKED_CAST")
        val config = FirebaseRemoteConfig::class.java.getDeclaredField("values").apply { isAccessible = true }
            .get(FirebaseRemoteConfig.getInstance()) as MutableMap<String, String>
        synchronized(config) { config["enableLocalNSFWDetectionFeature"] = "true" }
        return backend to main
    }

    /**
     * A made-up ONNX model, in protobuf: its graph takes the frame's [1,3,384,384] floats and gives, by a Constant
     * node, the logits [-10, 10] (safe, NSFW): NSFW beyond doubt, whatever the frame.
     */
    private fun nsfwModel(): ByteArray {
        fun varint(v: Long): ByteArray = if (v < 0x80) byteArrayOf(v.toByte()) else byteArrayOf((v and 0x7f or 0x80).toByte()) + varint(v ushr 7)
        fun num(field: Int, v: Long) = varint((field shl 3).toLong()) + varint(v)
        fun msg(field: Int, vararg parts: ByteArray) = parts.reduce(ByteArray::plus).let { varint((field shl 3 or 2).toLong()) + varint(it.size.toLong()) + it }
        fun text(field: Int, s: String) = msg(field, s.toByteArray())
        // ValueInfoProto: a float tensor's name and dims.
        fun value(name: String, vararg dims: Long) = text(1, name) + msg(2, msg(1, num(1, 1), msg(2, *dims.map { msg(1, num(1, it)) }.toTypedArray())))
        val logits = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putFloat(-10f).putFloat(10f).array()
        // NodeProto: a Constant whose value attribute is the [1,2] float TensorProto of the logits.
        val node = text(2, "logits") + text(4, "Constant") + msg(5, text(1, "value"), msg(5, num(1, 1), num(1, 2), num(2, 1), msg(9, logits)), num(20, 4))
        // ModelProto: IR version 7, opset 13, the graph of the node, its input and its output.
        return num(1, 7) + msg(8, num(2, 13)) + msg(7, msg(1, node), msg(11, value("image", 1, 3, 384, 384)), msg(12, value("logits", 1, 2)))
    }

    @Test
    fun withTheCheckOnAndNoModelPackEachPostGoesThrough() {
        val (backend, main) = startWithTheCheckOn("careful")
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

    @Test
    fun aModelCertainOfNsfwFramesBringsUpTheWarning() {
        val (backend, main) = startWithTheCheckOn("wary")
        // The model's pack, installed where Play asset delivery keeps it, and a one-second clip with its frame at 0s.
        File(context.filesDir, "assetpacks/on_demand_asset_pack/assets/nsfw_model.onnx").apply { parentFile!!.mkdirs() }.writeBytes(nsfwModel())
        val clip = EditorHost.clip("export.mp4", 1000)
        ShadowMediaMetadataRetriever.addFrame(context, clip, 0, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888))
        val posts = backend.count("posts")

        skipTutorial(main)
        RxBus.getInstance().post(BusEvent(FenriroEventKeys.RESULT, FenriroCameraResult(clip, null, null)))
        touch(waitFor("no post button") {
            shown(main, PostReviewFragment::class.java).view?.findViewById<View>(R.id.complete_button)?.takeIf { onScreen(it) }
        })
        waitFor("no NSFW warning") {
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
                ?.let { textView(it.window!!.decorView, context.getString(R.string.nsfw_warning_understand)) }
        }
        assertEquals(posts, backend.count("posts"))
    }
}
