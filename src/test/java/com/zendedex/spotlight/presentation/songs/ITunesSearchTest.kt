package com.zendedex.spotlight.presentation.songs

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.zendedex.spotlight.presentation.songs.itunes.ITunesManager
import itunes.ITunesServer
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Record, picking a song: the iTunes search (its stand-in) pages through the matches, and a picked song's preview is fetched to the cache. */
@RunWith(RobolectricTestRunner::class)
class ITunesSearchTest {
    @Test
    fun searchesPagesAndDownloadsThePickedSong() {
        val iTunes = ITunesServer.start()
        try {
            System.setProperty("spotlight.itunes.url", iTunes.baseUrl())
            val preview = byteArrayOf(1, 2, 3, 4)
            iTunes.addSong(11, "Dancing Queen", "ABBA", preview)
            iTunes.addSong(12, "Waterloo", "ABBA", byteArrayOf(5))
            iTunes.addSong(13, "Dance Monkey", "Tones and I", byteArrayOf(6))
            val manager = ITunesManager.getInstance()

            val first = manager.getTrackList("danc", 0, 1).blockingGet()
            assertEquals(listOf("Dancing Queen"), first.map { it.trackName })
            assertEquals(listOf("Dance Monkey"), manager.getTrackList("danc", 1, 1).blockingGet().map { it.trackName })
            assertTrue(manager.getTrackList("danc", 2, 1).blockingGet().isEmpty())
            assertEquals("Waterloo - ABBA", manager.getTrack("12").blockingGet().displayName)

            val context: Context = ApplicationProvider.getApplicationContext()
            val song = first.single()
            song.download(context).blockingAwait()
            assertTrue(song.isDownloaded)
            assertArrayEquals(preview, File(song.getSongFilePath(context)).readBytes())
        } finally {
            iTunes.stop()
        }
    }
}
