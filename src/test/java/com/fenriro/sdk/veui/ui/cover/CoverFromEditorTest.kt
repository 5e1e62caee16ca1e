package com.fenriro.sdk.veui.ui.cover

import android.graphics.BitmapFactory
import android.view.View
import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.export.data.ExportResult
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.FragmentEditorBinding
import com.fenriro.sdk.veui.domain.CoverProvider
import com.fenriro.sdk.veui.ui.editor.EditorHost
import com.zendedex.spotlight.TestSession
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The cover picker as the editor's Next opens it, with the SDK's own cover setting (the app's turns it off). */
@RunWith(RobolectricTestRunner::class)
class CoverFromEditorTest {

    @After
    fun tearDown() = FenriroVideoEditor.release()

    @Test
    fun thePickedFrameBecomesTheExportsCover() {
        val activity = pickCoverAndExport()

        val coverUri = activity.viewModel.exportParamsHolder.exportTaskParams!!.coverUri
        // The player's frame at the picked time, saved in the session (blank here: GL draws nothing on this host).
        val taken = BitmapFactory.decodeFile(coverUri.path!!)
        assertEquals(listOf("cover_picture_bitmap.png", 9.0 / 16), listOf(coverUri.lastPathSegment, taken.width.toDouble() / taken.height))
    }

    /** The framebuffer that the player draws the cover's frame into is deleted once the frame is read. */
    @Test
    @Config(shadows = [ScreenshotFramebuffers::class])
    fun theCoverFramesFramebufferIsDeleted() {
        pickCoverAndExport()

        assertTrue(ScreenshotFramebuffers.made.isNotEmpty())
        assertEquals(emptySet<Int>(), ScreenshotFramebuffers.made - ScreenshotFramebuffers.deleted)
    }

    /** Opens the editor on a clip, taps Next, then the cover picker's Done, and waits for the export to start. */
    private fun pickCoverAndExport(): VideoCreationActivity {
        EditorHost.licensed()
        // The SDK's default (VeUiSdkKoinModule); the app's SampleIntegrationKoinModule sets NONE, which skips this screen.
        loadKoinModules(module { single { CoverProvider.EXTENDED } })
        val clip = EditorHost.clip("clip.mp4", 3_000)
        val activity = EditorHost.open(VideoCreationActivity.startFromEditor(EditorHost.app, arrayOf(clip)), visible = true)
        val fm = activity.supportFragmentManager
        val tick = Duration.ofMillis(100)
        val next = FragmentEditorBinding.bind(fm.findFragmentByTag("EditorFragment")!!.requireView())
            .editorOverlayView.binding.editorActionsView.binding.editorNextButton
        TestSession.touch(TestSession.waitFor("editor's Next", tick) { next.takeIf(TestSession::onScreen) })
        TestSession.touch(TestSession.waitFor("cover picker's Done", tick) {
            fm.findFragmentByTag("CoverFragment")?.view?.findViewById<View>(R.id.extendedCoverImageDoneButton)?.takeIf { it.isEnabled && TestSession.onScreen(it) }
        })
        // Done saves the frame on a background thread, then hands it to the export and starts it.
        TestSession.waitFor("export started", tick) { activity.viewModel.exportResultData.value?.takeIf { it !is ExportResult.Inactive } }
        return activity
    }
}
