package com.zendedex.spotlight.fenriro

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.zendedex.spotlight.R
import com.zendedex.spotlight.TestSession.shown
import com.zendedex.spotlight.TestSession.signInThroughApp
import com.zendedex.spotlight.TestSession.launch
import com.zendedex.spotlight.TestSession.textView
import com.zendedex.spotlight.TestSession.context
import com.zendedex.spotlight.TestSession.waitFor
import com.zendedex.spotlight.TestSession.waitUntil
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.presentation.songs.category.CategoryFragment
import java.io.File
import java.time.Duration
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Record: the record button opens the SDK's camera; the record tab's trending songs of today and of all time rank by
 * their uses in the range; a song picked on the record tab is fetched and handed to the
 * camera as its track. The SDK's licence is refused here: the camera stops at its unknown licence (it reads it before its
 * licence-invalid branch).
 */
@RunWith(RobolectricTestRunner::class)
class RecordTest {
    @Test
    fun recordButtonAndAPickedSongOpenTheCameraBehindTheLicence() {
        val backend = BackendServer.start()
        val audio = File(System.getProperty("spotlight.storage.dir", "target/storage"), "previews/beat.m4a").apply { parentFile!!.mkdirs() }
        ProcessBuilder(System.getProperty("fenriro.ffmpeg", "ffmpeg"), "-y", "-loglevel", "error", "-f", "lavfi",
            "-i", "sine=frequency=440:duration=2", audio.path).inheritIO().start().waitFor()
        val beat = backend.addTrack("Beat", "Band", "http://localhost:8089/s3/previews/beat.m4a")
        val oldie = backend.addTrack("Oldie " + System.nanoTime(), "Band", null)
        signInThroughApp("singer" + System.nanoTime() % 100000)
        // Beat is used once today, the oldie twice a hundred days ago.
        val manager = SpotlightApiManager.getInstance(context)
        manager.createUserPost("http://localhost:8089/s3/clips/beat.mp4", beat.toString(), "beat", null, null, false).blockingGet()
        repeat(2) {
            val old = manager.createUserPost("http://localhost:8089/s3/clips/oldie.mp4", oldie.toString(), "oldie", null, null, false).blockingGet()
            backend.datePost(old.id, Instant.now().minus(Duration.ofDays(100)))
        }
        val main = launch().get()

        main.findViewById<View>(R.id.record_video_button).performClick()
        val camera = waitFor("the record button opened no camera") { shadowOf(main).nextStartedActivity }
        assertEquals(VideoCreationActivity::class.java.name, camera.component?.className)

        val records = shown(main, CategoryFragment::class.java)
        // The trending songs of a day range, by their uses in it.
        fun trending(range: Int, songs: List<Pair<Int, String>>) {
            records.requireView().findViewById<View>(R.id.btn_filter).performClick()
            waitFor("no range sheet") { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(range) != null } }
                .findViewById<View>(range).performClick()
            waitUntil("the trending songs $songs") {
                records.viewModel.itemSearchAdapter.currentList.map { it.trackIdentifier.toInt() to it.usedCount } == songs
            }
        }
        trending(R.id.today, listOf(beat to "1", oldie to "0"))
        trending(R.id.all_time, listOf(oldie to "2", beat to "1"))
        val song = waitFor("the record tab shows no 'Beat'") { textView(records.requireView(), "Beat") }
        generateSequence(song as View) { it.parent as? View }.first { it.parent is RecyclerView }.performClick()
        val withSong = waitFor("the picked song opened no camera") { shadowOf(main).nextStartedActivity }
        assertEquals("Beat", withSong.getParcelableExtra<TrackData>("EXTRA_AUDIO_TRACK_DATA")!!.title)

        // The refused licence ends the camera's screen.
        assertTrue(Robolectric.buildActivity(VideoCreationActivity::class.java, withSong).setup().get().isFinishing)
    }
}
