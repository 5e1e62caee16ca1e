/*
 * Drives VideoCreationActivity under Robolectric along two paths. In the first, the main screen's
 * record button starts it for a signed-in user, and with no licence granted the activity finishes
 * at once. In the second, a licence is granted through the test helper and each static start
 * intent is built directly. The test then reads the simple class name of the fragment in the
 * activity's container. FenriroVideoEditor.release runs after each test so licence state does not
 * carry into the next.
 */
package com.fenriro.sdk.ve.flow

import android.Manifest
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.core.license.TestLicence
import com.zendedex.spotlight.R
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.users.User
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class VideoCreationActivityTest {
    private val app = ApplicationProvider.getApplicationContext<SpotlightApp>()

    @After
    fun tearDown() = FenriroVideoEditor.release()

    /** From the launcher, a signed-in user's record button opens the SDK's screen, which the refused licence closes. */
    @Test
    fun recordFromTheMainScreenEndsInTheLicenceBranch() {
        val main = TestSession.launch().get()
        // A guest is sent to sign in; a signed-in user records.
        SharedPreferenceUtils.saveUserProfile(app, User().apply { userName = "dancer" })

        // The profile must already be saved here, otherwise the click leads to sign-in instead of
        // the editor.
        main.findViewById<View>(R.id.record_video_button).performClick()
        // Polls until the main activity has started one activity for result whose component is
        // VideoCreationActivity; that intent is then reused to build the activity.
        val editor = TestSession.waitFor("the video editor's start") {
            shadowOf(main).nextStartedActivityForResult?.intent?.takeIf { it.component?.className == VideoCreationActivity::class.java.name }
        }

        // setup() runs create through resume; nothing granted a licence in this test, so the
        // activity is already finishing when setup returns.
        val creation = Robolectric.buildActivity(VideoCreationActivity::class.java, editor).setup().get()
        assertTrue(creation.isFinishing)
    }

    /** Behind the licence check (set by the test), each of the SDK's starts hosts its first screen. */
    @Test
    fun eachStartHostsItsFirstScreen() {
        // Granted before any start, so each activity passes its licence check instead of
        // finishing.
        TestLicence.grant("""{"veSdk": "*"}""")
        // Frames follow the test's clock, so the camera screen's endless animations don't spin idle().
        ShadowChoreographer.setPaused(true)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.ACCESS_MEDIA_LOCATION)
        // A 2 s clip the platform's media extractor reads.
        val clip = Uri.fromFile(app.filesDir.resolve("clip.mp4").apply { writeBytes(ByteArray(16)) })
        // Registers a 320x240 AVC track whose duration key is 2,000,000 µs, that is 2 s, for the
        // file's data source; the file itself holds only 16 zero bytes.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, clip),
            MediaFormat.createVideoFormat("video/avc", 320, 240).apply { setLong(MediaFormat.KEY_DURATION, 2_000_000) }, ByteArray(16))

        // Pairs each start intent with the fragment class expected; the gallery and AI clipping
        // starts both expect the gallery pager.
        val starts = listOf(
            VideoCreationActivity.startFromCamera(app) to "CameraFragment",
            VideoCreationActivity.startFromEditor(app, arrayOf(clip)) to "EditorFragment",
            VideoCreationActivity.startFromGallery(app) to "GalleryPagerFragment",
            VideoCreationActivity.startFromAiClipping(app) to "GalleryPagerFragment",
            VideoCreationActivity.startFromDrafts(app) to "DraftsFragment"
        )
        // runCatching keeps one failing start from hiding the rest: the exception text becomes
        // that entry, so the final comparison shows every start's outcome together.
        val shown = starts.map { (intent, _) -> runCatching {
            val activity = Robolectric.buildActivity(VideoCreationActivity::class.java, intent).setup()
            // Runs queued main-thread work so fragment transactions committed during setup have
            // taken effect before the container is read.
            shadowOf(Looper.getMainLooper()).idle()
            val screen = activity.get().supportFragmentManager.findFragmentById(com.fenriro.sdk.ve.flow.R.id.videoCreationFragmentContainer)
            // Each activity is torn down before the next start is built.
            activity.pause().stop().destroy()
            screen?.javaClass?.simpleName
        }.getOrElse { it.printStackTrace(); "$it" } }
        assertEquals(starts.map { it.second }, shown)
    }
}
