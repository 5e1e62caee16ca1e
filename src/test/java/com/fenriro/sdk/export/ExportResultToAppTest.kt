/*
 * Checks the final hand-off from the SDK back to the app. The main activity's record button starts
 * VideoCreationActivity for a result. The test builds that activity from the captured intent and
 * gives the graph's ExportResultHandler a Success. It then passes the host's result code and
 * intent back to the main activity. Finally it waits until the app's RxBus carries a RESULT event
 * whose FenriroCameraResult holds the exported video's URI.
 */
package com.fenriro.sdk.export

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.core.license.TestLicence
import com.fenriro.sdk.export.data.ExportResult
import com.fenriro.sdk.export.data.ExportedVideo
import com.fenriro.sdk.ve.flow.ExportResultHandler
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.zendedex.spotlight.R
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.fenriro.FenriroCameraResult
import com.zendedex.spotlight.fenriro.FenriroEventKeys
import com.zendedex.spotlight.users.User
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class ExportResultToAppTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = FenriroVideoEditor.release()

    /**
     * The last link of the export: the host's result handler (as the SDK's graph gives it) hands an exported video back
     * to the app's record button, whose contract (CustomExportResultVideoContract) posts it as the camera's result
     * (which the post review takes, see PostReviewTest).
     * The engine's Success can't be made on this host (see ExportFlowTest), so the test hands one to the handler.
     */
    @Test
    fun theExportedVideoGoesBackToTheAppsRecordButton() {
        val main = TestSession.launch().get()
        SharedPreferenceUtils.saveUserProfile(app, User().apply { userName = "dancer" })
        TestLicence.grant("""{"veSdk": "*"}""")
        ShadowChoreographer.setPaused(true)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        main.findViewById<View>(R.id.record_video_button).performClick()
        // The request is picked out by component class name from the started-for-result intents.
        // Keeping the same intent lets receiveResult below match it to the original request.
        val request = TestSession.waitFor("the video editor's start") {
            shadowOf(main).nextStartedActivityForResult?.intent
                ?.takeIf { it.component?.className == VideoCreationActivity::class.java.name }
        }
        // Building the host from the captured intent gives it the extras the record button sent,
        // which its result handling then reads.
        val host = Robolectric.buildActivity(VideoCreationActivity::class.java, request).setup().get()

        // A 16-byte file at the export path gives the video a real source URI. Width and height
        // are 64 and duration is 2 000, with empty URIs for the other fields.
        val video = ExportedVideo(Uri.fromFile(app.filesDir.resolve("export.mp4").apply { writeBytes(ByteArray(16)) }),
            64, 64, Uri.EMPTY, Uri.EMPTY, 2_000)
        val posted = mutableListOf<BusEvent>()
        // Subscribing before doAction ensures the RESULT event cannot be posted before anything
        // listens.
        RxBus.getInstance().events.subscribe { posted += it }
        GlobalContext.get().get<ExportResultHandler>()
            .doAction(host, ExportResult.Success(listOf(video), Uri.EMPTY, Uri.EMPTY, Bundle()))
        // The handler sets the host's result and finishes it in the same call.
        assertTrue(host.isFinishing)
        // Robolectric does not route activity results by itself. This delivers the host's result
        // code and intent to the main activity under the original request.
        shadowOf(main).receiveResult(request, shadowOf(host).resultCode, shadowOf(host).resultIntent)
        val result = TestSession.waitFor("the app's camera result") {
            posted.firstOrNull { it.eventId == FenriroEventKeys.RESULT }?.data as FenriroCameraResult?
        }
        // Only the video URI is compared, which shows the exported file, not a copy under another
        // URI, reached the app.
        assertEquals(video.sourceUri, result.videoUri)
    }
}
