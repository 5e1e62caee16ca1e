package com.fenriro.sdk.ve.flow.session

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.core.data.UriHelper
import com.fenriro.sdk.ve.processing.FFmpeg
import com.fenriro.sdk.ve.processing.GifMaker
import java.io.File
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
}
