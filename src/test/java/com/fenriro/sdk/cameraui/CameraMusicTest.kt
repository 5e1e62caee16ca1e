package com.fenriro.sdk.cameraui

import android.graphics.Rect
import android.view.View
import com.google.gson.Gson
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.TestSession.waitFor
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.fenriro.FenriroCameraLaunchEvent
import com.zendedex.spotlight.fenriro.FenriroEventKeys
import com.zendedex.spotlight.presentation.songs.Song
import itunes.ITunesServer
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 3: a track chosen for the camera, shown by its Music button with the remove X beside it. Each test class runs in its own process (one signed-in user a process). */
@RunWith(RobolectricTestRunner::class)
class CameraMusicTest : CameraScreen() {
    @Test
    fun aTrackChosenForTheCameraBoundsTheRecording() {
        val iTunes = ITunesServer.start()
        iTunes.addSong(7, "Tone", "Tester", media("tone.m4a", "sine=frequency=440:duration=2").readBytes())
        val song = Gson().fromJson("""{"trackId": 7, "trackName": "Tone", "artistName": "Tester",
            "previewUrl": "${iTunes.baseUrl()}/previews/7.m4a", "trackTimeMillis": 30000}""", Song::class.java)
        // As a song's page posts it ("use this sound"): the app downloads the track, then opens the camera with it.
        val camera = openCameraFromTheRecordButton("camdancer") {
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
    }
}
