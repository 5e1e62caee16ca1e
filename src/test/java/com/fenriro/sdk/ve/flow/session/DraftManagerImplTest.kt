package com.fenriro.sdk.ve.flow.session

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.core.data.UriHelper
import com.fenriro.sdk.ve.processing.FFmpeg
import com.fenriro.sdk.ve.processing.GifMaker
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DraftManagerImplTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val root = File(context.filesDir, "drafts")

    // Saving, restoring and deleting drafts does not reach the session helpers.
    private fun manager() = DraftManagerImpl(
        root, UriHelper(), lazy { error("camera session") }, lazy { error("editor session") },
        GifMaker(FFmpeg(context)), context
    )

    /** Drafts are saved to disk and the next start restores them, with the current one. */
    @Test
    fun draftsAreSavedAndRestored() {
        val first = manager()
        val initial = first.draftFlow.value
        assertEquals(1, initial.sameDayIndex)
        Thread.sleep(2) // a draft's creation time is its id
        val added = first.addNewDraft()
        first.update(added.copy(durationMs = 4200L))

        val restored = manager()
        assertEquals(first.allDraftsFlow.value, restored.allDraftsFlow.value)
        assertTrue(restored.draftFlow.value.sameAs(initial))
        assertEquals(4200L, restored.allDraftsFlow.value.first { it.sameAs(added) }.durationMs)
    }

    /** Deleting the current draft makes another current; deleting the last leaves a new empty one. */
    @Test
    fun deletingDrafts() {
        val drafts = manager()
        val initial = drafts.draftFlow.value
        Thread.sleep(2)
        val added = drafts.addNewDraft()
        initial.dir.mkdirs()

        drafts.delete(initial)
        assertFalse(initial.dir.exists())
        assertTrue(drafts.draftFlow.value.sameAs(added))

        drafts.delete(added)
        val left = drafts.allDraftsFlow.value.single()
        assertFalse(left.sameAs(added))
        assertTrue(drafts.draftFlow.value.sameAs(left))
        assertEquals(listOf(left), manager().allDraftsFlow.value)
    }

    /** Drafts of one day are numbered in creation order, and numbered again after a delete. */
    @Test
    fun draftsOfADayAreNumberedInOrder() {
        val drafts = manager()
        val initial = drafts.draftFlow.value
        Thread.sleep(2)
        drafts.addNewDraft()
        Thread.sleep(2)
        val third = drafts.addNewDraft()

        drafts.delete(third)
        assertEquals(listOf(1, 2), drafts.allDraftsFlow.value.map { it.sameDayIndex })
        assertTrue(drafts.allDraftsFlow.value.first().sameAs(initial))
    }

    /** A draft's cover that is made already is kept, and the call returns, when it is not to be overwritten. */
    @Test
    fun aMadeCoverIsKeptWithoutOverwrite() {
        val clip = File(context.filesDir, "clip.mp4")
        val ffmpeg = ProcessBuilder(System.getProperty("fenriro.ffmpeg"), "-v", "error", "-y", "-f", "lavfi", "-i",
            "testsrc=size=64x64:rate=10:duration=1", "-pix_fmt", "yuv420p", clip.path).start()
        check(ffmpeg.waitFor() == 0) { "ffmpeg made no clip" }
        val cover = File(context.filesDir, "cover.gif")
        val drafts = manager()
        assertTrue(drafts.makeInteractiveCover(clip.path, cover, overwrite = true))
        val made = cover.readBytes()

        val again = Executors.newSingleThreadExecutor().submit<Boolean> {
            drafts.makeInteractiveCover(clip.path, cover, overwrite = false)
        }
        assertFalse(again.get(60, TimeUnit.SECONDS))
        assertArrayEquals(made, cover.readBytes())
    }
}
