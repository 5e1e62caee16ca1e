/*
 * Drives the SDK's own music browser end to end under Robolectric, from a media-store row to a
 * picked, trimmed track. The test grants a licence and the audio permission, binds the browser as
 * the music provider in Koin, and registers a 60 s song both in the media store and with the
 * extractor. A host fragment then asks the provider for a track for a 20 s video. The test clicks
 * through the list and the cut sheet until the host's handler receives the result. Every screen
 * step waits through waitFor, because each fragment and view appears only after the main looper
 * has run.
 */
package com.fenriro.sdk.audiobrowser

import android.Manifest
import android.app.Application
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.MediaStoreRows
import com.fenriro.sdk.audiobrowser.domain.AudioBrowserMusicProvider
import com.fenriro.sdk.audiobrowser.ui.AudioBrowserV2BottomSheet
import com.fenriro.sdk.audiobrowser.ui.AudioBrowserV2MainFragment
import com.fenriro.sdk.audiobrowser.ui.TrackCutBottomSheet
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.domain.ProvideTrackContract
import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.core.license.TestLicence
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.OnMusicTrackHandler
import java.io.File
import java.lang.ref.WeakReference
import java.time.Duration
import com.zendedex.spotlight.TestSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

/** The SDK's own music browser for the device's tracks: a track is listed, picked, trimmed to the video and handed back. */
@RunWith(RobolectricTestRunner::class)
class LocalMusicPickTest {

    /** The screen asking for music, as the camera does: it takes the picked track. */
    class MusicHost : Fragment(), OnMusicTrackHandler {
        /**
         * Stays null until handleMusicTrack runs, so waitFor at the end can poll it as the signal
         * that the browser returned.
         */
        var picked: TrackData? = null
        override fun handleMusicTrack(trackData: TrackData?) { picked = trackData }
    }

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Runs after every test, so what this test set up through the licence does not carry into the
     * next one.
     */
    @After
    fun tearDown() = FenriroVideoEditor.release()

    @Test
    fun aDeviceTrackIsListedPickedTrimmedAndHandedBack() {
        // Behind the licence check (its stand-in refuses): the test puts a licence in, as LicenseTest does.
        TestLicence.grant("""{"veSdk": {}}""", sessionValid = false)
        FenriroLicenseManager.token = "token"
        // An integrator's setting: the SDK's own browser picks the music.
        loadKoinModules(module {
            // The qualifier must match the one looked up below; without this binding the lookup
            // would find no provider for music.
            single<ContentFeatureProvider<TrackData, Fragment>>(named("musicTrackProvider")) { AudioBrowserMusicProvider() }
        })
        // Without this permission the browser has no device tracks to list.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        // The device's media store holds one 60 s song, which the device's extractor can read.
        MediaStoreRows.install()
        // toneWav(60) writes 60 s of tone, matching the 60_000 ms DURATION column and the
        // extractor's 60_000_000 µs.
        val song = File(app.cacheDir, "Sunrise.wav").apply { writeBytes(MediaStoreRows.toneWav(60)) }
        // KEY_DURATION is in microseconds: 60_000_000 µs is 60 s, so the extractor and the media
        // store agree on length.
        val format = MediaFormat.createAudioFormat("audio/raw", 8_000, 1).apply { setLong(MediaFormat.KEY_DURATION, 60_000_000L) }
        // The same format is registered under both the file path and the file Uri, so the
        // extractor finds it whichever form the browser opens.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(song.path), format, ByteArray(64))
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, Uri.fromFile(song), null), format, ByteArray(64))
        // A single row with id 1 and IS_MUSIC set; the title and artist checked on screen come
        // from DISPLAY_NAME and ARTIST.
        MediaStoreRows.add(1, song, "audio/x-wav", MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns = mapOf(
            MediaStore.Audio.Media.DISPLAY_NAME to "Sunrise", MediaStore.Audio.Media.DATA to song.path,
            MediaStore.Audio.Media.DURATION to 60_000L, MediaStore.Audio.Media.DATE_ADDED to 1L,
            MediaStore.Audio.Media.ARTIST to "Trio", MediaStore.Audio.Media.IS_MUSIC to 1))

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = MusicHost()
        // commitNow attaches the host at once, so it is already added when handleResult receives
        // it.
        activity.supportFragmentManager.beginTransaction().add(host, "camera").commitNow()
        // As CameraViewModel asks the provider, for a 20 s video.
        val provider = GlobalContext.get().get<ContentFeatureProvider<TrackData, Fragment>>(named("musicTrackProvider"))
        // videoDuration 20_000 ms sets the length the cut must keep, checked as toMs minus fromMs
        // at the end; EXTRA_ENABLE_LOCAL turns on the device list.
        val request = provider.requestContent(activity, ProvideTrackContract.createBundle(videoDuration = 20_000,
            fromPositionMs = 0, extraBundle = bundleOf(AudioBrowserMusicProvider.EXTRA_ENABLE_LOCAL to true)))
        // The cast fails the test unless the provider answered with a UI request; the empty
        // callback leaves the host's handler as the only receiver of the track.
        provider.handleResult(WeakReference(host), (request as ContentFeatureProvider.Result.RequestUi).intent) {}

        val browser = waitFor { host.childFragmentManager.findFragmentByTag("ABV2") as? AudioBrowserV2BottomSheet }
        // Looked up again on each call, because the holder at position 0 is null until the list is
        // laid out, and a later bind can replace it.
        fun row() = waitFor {
            browser.childFragmentManager.fragments.filterIsInstance<AudioBrowserV2MainFragment>().singleOrNull()?.view
                ?.findViewById<RecyclerView>(R.id.mainRecycler)?.findViewHolderForAdapterPosition(0)?.itemView
        }
        assertEquals("Sunrise", row().findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Trio", row().findViewById<TextView>(R.id.subtitle).text.toString())
        row().findViewById<View>(R.id.trackTapArea).performClick()
        // The accept button is clicked only once it is shown, which follows the tap on the row.
        waitFor { row().findViewById<View>(R.id.trackAccept).takeIf { it.isShown } }.performClick()

        val cut = waitFor { browser.childFragmentManager.findFragmentByTag("TrackCutBottomSheet") as? TrackCutBottomSheet }
        assertEquals("Sunrise", waitFor { cut.view }.findViewById<TextView>(R.id.trackTitle).text.toString())
        // The user drags the wave to the left, so the part starts later in the track, and applies it.
        val wave = waitFor { cut.requireView().findViewById<View>(R.id.trackCutView).takeIf { it.width > 0 } }
        // A drag from 0.8 to 0.4 of the width moves the wave left; with a 1000 px width that is
        // 800 to 400 px.
        drag(wave, wave.width * 0.8f, wave.width * 0.4f)
        cut.requireView().findViewById<View>(R.id.trackCutApply).performClick()
        val picked = waitFor { host.picked }
        // The handed-back track points at the same file the media-store row named.
        assertEquals(Uri.fromFile(song), picked.localUri)
        // The part spans the video's 20 s.
        assertTrue(picked.fromMs > 0)
        assertEquals(20_000L, picked.toMs - picked.fromMs)
    }

    /** A slow drag: the finger rests before it lifts, so the wave scrolls without a fling. */
    private fun drag(view: View, from: Float, to: Float) {
        val start = SystemClock.uptimeMillis()
        val y = view.height / 2f
        // Every event shares the down time start and takes its event time as start plus at, so
        // together they form one gesture at mid-height.
        fun touch(action: Int, at: Long, x: Float) = view.dispatchTouchEvent(MotionEvent.obtain(start, start + at, action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, 0, from)
        // Ten moves 30 ms apart cover the distance in equal tenths: for 800 to 400 px, each step
        // is 40 px, ending at 300 ms.
        for (i in 1..10) touch(MotionEvent.ACTION_MOVE, i * 30L, from + (to - from) * i / 10)
        // The finger stays at `to` from 300 to 600 ms, so the last movement before the lift covers
        // no distance.
        touch(MotionEvent.ACTION_MOVE, 600, to)
        touch(MotionEvent.ACTION_UP, 700, to)
        // Runs the work the gesture posted on the main looper before apply is clicked.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Narrows find's nullable result to a non-null T through TestSession.waitFor, with the message
     * and 100 ms duration passed through.
     */
    private fun <T : Any> waitFor(find: () -> T?): T = TestSession.waitFor("not shown in time", Duration.ofMillis(100), find)
}
