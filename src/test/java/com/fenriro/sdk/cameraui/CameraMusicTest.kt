package com.fenriro.sdk.cameraui

import android.graphics.Rect
import android.view.View
import backend.BackendServer
import com.fenriro.sdk.cameraui.ui.CameraFragment
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.google.gson.Gson
import com.zendedex.spotlight.MainActivity
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.TestSession.waitFor
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.fenriro.CustomTrackPickerActivity
import com.zendedex.spotlight.fenriro.FenriroCameraLaunchEvent
import com.zendedex.spotlight.fenriro.FenriroEventKeys
import com.zendedex.spotlight.presentation.songs.Song
import itunes.ITunesServer
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A track chosen for the camera (from a song's page, shown by its Music button with the remove X beside it, then
 * in the camera's Music). Each test class runs in its own process (one signed-in user a process).
 */
@RunWith(RobolectricTestRunner::class)
class CameraMusicTest : CameraScreen() {
    @Test
    fun aTrackChosenForTheCameraBoundsTheRecording() {
        val iTunes = ITunesServer.start()
        iTunes.addSong(7, "Tone", "Tester", media("tone.m4a", "sine=frequency=440:duration=2").readBytes())
        val song = Gson().fromJson("""{"trackId": 7, "trackName": "Tone", "artistName": "Tester",
            "previewUrl": "${iTunes.baseUrl()}/previews/7.m4a", "trackTimeMillis": 30000}""", Song::class.java)
        // As a song's page posts it ("use this sound"): the app downloads the track, then opens the camera with it.
        lateinit var main: MainActivity
        val camera = openCameraFromTheRecordButton("camdancer") {
            main = it
            RxBus.getInstance().post(BusEvent(FenriroEventKeys.NORMAL_CAMERA, FenriroCameraLaunchEvent(song, null)))
        }
        assertEquals("Tone", camera.cameraViewModel.musicTrackData?.title)
        assertEquals(30_000L, camera.cameraViewModel.maxRecordedTotalVideoDurationsMs)

        // As the screen lays it out: the remove-music X beside the Music button, the button's background behind it alone.
        val controls = camera.binding.cameraOverlayView.cameraOverlayBinding
        val remove = waitFor("no remove-music X on screen", Duration.ofMillis(100)) {
            controls.cameraOverlayMusicDeleteBtn.takeIf { TestSession.onScreen(it) }
        }
        val music = camera.binding.cameraOverlayView.getMusicIconView()
        assertTrue("the Music button is not on screen", TestSession.onScreen(music))
        fun where(view: View) = Rect().also { view.getGlobalVisibleRect(it) }
        assertTrue("X at ${where(remove)}, Music at ${where(music)}",
            where(remove).left >= where(music).right && where(remove).centerY() in where(music).top..where(music).bottom)
        assertEquals(where(music), where(controls.cameraOverlayMusicTopBtnBackground))
        iTunes.stop()

        // The camera's Music opens the app's own picker, which lists the backend's songs; the one picked there is
        // downloaded and the camera reopens with it, bounded by its three seconds.
        val audio = File(System.getProperty("spotlight.storage.dir", "target/storage"), "previews/beat${System.nanoTime()}.m4a")
        media("beat.m4a", "sine=frequency=660:duration=3").copyTo(audio.apply { parentFile!!.mkdirs() })
        BackendServer.start().addTrack("Beat", "Band", "http://localhost:8089/s3/previews/${audio.name}")
        tap(camera.binding.cameraOverlayView.getMusicIconView())
        val picker = TestSession.open(camera.requireActivity(), CustomTrackPickerActivity::class.java)
        val beat = waitFor("the picker shows no 'Beat'", Duration.ofMillis(50)) { TestSession.textView(picker.window.decorView, "Beat") }
        TestSession.tapTarget(beat).performClick()
        val reopened = waitFor("the camera did not reopen", Duration.ofMillis(50)) {
            shadowOf(main).nextStartedActivity?.takeIf { it.getParcelableExtra<TrackData>("EXTRA_AUDIO_TRACK_DATA")?.title == "Beat" }
        }
        assertTrue(picker.isFinishing)
        val creation = Robolectric.buildActivity(VideoCreationActivity::class.java, reopened).setup().get()
        val withBeat = waitFor("no camera screen", Duration.ofMillis(50)) {
            creation.supportFragmentManager.fragments.filterIsInstance<CameraFragment>().singleOrNull()?.takeIf { it.isResumed }
        }
        assertEquals("Beat", withBeat.cameraViewModel.musicTrackData?.title)
        assertTrue(withBeat.cameraViewModel.maxRecordedTotalVideoDurationsMs in 2_900L..3_100L)
    }
}
