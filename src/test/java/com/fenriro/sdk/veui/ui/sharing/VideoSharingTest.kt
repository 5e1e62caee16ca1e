/*
 * Puts VideoSharingFragment on a bare FragmentActivity and checks what it hands to other apps and
 * how it shows a running export. The first test taps the general share, story share and close
 * buttons in turn, reading each launched intent from the activity's shadow. The second holds a
 * real export from the Koin graph at its start, so the screen opens while that export is in
 * progress. Each tap first lets 2 s of main-looper time pass, so the screen's guard against quick
 * repeat taps lets it through.
 */
package com.fenriro.sdk.veui.ui.sharing

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Size
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.core.license.TestLicence
import com.fenriro.sdk.export.data.ExportFlowManager
import com.fenriro.sdk.export.data.ExportResult
import com.fenriro.sdk.export.data.ExportTaskParams
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.veui.R
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.TestSession
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The sharing screen hands the exported video to other apps as a content URI of the app's FileProvider, then closes. */
@RunWith(RobolectricTestRunner::class)
class VideoSharingTest {

    private val app = ApplicationProvider.getApplicationContext<SpotlightApp>()

    private fun FragmentActivity.tap(id: Int) {
        // The screen takes one tap a click interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        findViewById<View>(id).performClick()
    }

    /**
     * Releases what FenriroVideoEditor holds after each test. Each test grants its own licence.
     */
    @After
    fun tearDown() = FenriroVideoEditor.release()

    @Test
    fun anExportedVideoIsSharedThroughTheFileProvider() {
        TestLicence.grant("""{"veSdk": "*"}""", sessionValid = false)
        // A three-byte file under filesDir/export. The expected content URI maps that path under
        // the provider's files root, and reading the URI back returns the same three bytes.
        val video = File(app.filesDir, "export/video.mp4").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1, 2, 3)) }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, VideoSharingFragment.newInstance(Uri.fromFile(video), "fb-app")).commitNow()

        activity.tap(R.id.othersBtn)
        // The general share starts a chooser that wraps the send intent. The send intent's stream
        // extra carries the file's content URI.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val shared = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://com.zendedex.spotlight.provider/files/export/video.mp4", shared.toString())
        assertArrayEquals(byteArrayOf(1, 2, 3), app.contentResolver.openInputStream(shared)!!.readBytes())

        // The story share reuses that same content URI as the intent's data. It carries the
        // application id passed to newInstance and grants the receiving app read access.
        activity.tap(R.id.instagramStoriesBtn)
        val story = shadowOf(activity).nextStartedActivity
        assertEquals("com.instagram.share.ADD_TO_STORY", story.action)
        assertEquals(shared, story.data)
        assertEquals("fb-app", story.getStringExtra("com.facebook.platform.extra.APPLICATION_ID"))
        assertTrue(story.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        // Close finishes the host activity.
        activity.tap(R.id.closeButton)
        assertTrue(activity.isFinishing)
    }

    /** The screen opened while an export runs shows that it runs. */
    @Test
    fun anExportUnderWayWhenTheScreenOpensIsShownInProgress() {
        TestLicence.grant("""{"veSdk": "*"}""")
        // The export manager comes from the global Koin graph.
        val exports = GlobalContext.get().get<ExportFlowManager>()
        val going = CountDownLatch(1)
        try {
            // An export with no ranges and no effects. Its doOnStart waits on the latch, so it
            // stays in progress until the finally block.
            exports.startExport(
                ExportTaskParams(
                    videoRanges = VideoRangeList(emptyList()),
                    effects = Effects(),
                    musicEffects = emptyList(),
                    videoVolume = 1f,
                    coverFrameSize = Size(64, 64),
                    aspect = AspectRatio(9.0 / 16),
                    // Holds the export at its start while the screen opens.
                    doOnStart = { going.await() }
                )
            )
            // The manager must report progress before the screen opens, so the screen meets an
            // export already running.
            TestSession.waitUntil("the export's start") { exports.resultData.value is ExportResult.Progress }

            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            activity.supportFragmentManager.beginTransaction()
                .add(android.R.id.content, VideoSharingFragment.newInstance(null as ExportResult?, "fb-app")).commitNow()
            // Runs the work the fragment posted to the main looper while starting, before the view
            // is checked.
            shadowOf(Looper.getMainLooper()).idle()

            assertTrue(activity.findViewById<View>(R.id.exportProgressView).isShown)
        } finally {
            // Counted down in finally, so the held export is released even if an assertion fails.
            going.countDown()
        }
    }
}
