package com.fenriro.sdk.veui.ui.templates

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.MediaStoreRows
import com.fenriro.sdk.core.domain.OpenGalleryMode
import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.core.license.TestLicence
import com.fenriro.sdk.gallery.ui.GalleryPagerFragment
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.templates.Template
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.ui.editor.EditorHost
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.TestSession.waitFor
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import templates.TemplatesServer

/**
 * The SDK's templates start (behind the licence, set by the test): the templates server's templates are listed, one opens in its
 * preview, and with the gallery's videos in its editor.
 */
@RunWith(RobolectricTestRunner::class)
class TemplatesFromStartTest {

    private val app = ApplicationProvider.getApplicationContext<SpotlightApp>()

    private val templates = TemplatesServer.start()

    @After
    fun tearDown() {
        templates.stop()
        System.clearProperty("fenriro.templates.url")
        FenriroVideoEditor.release()
    }

    @Test
    fun aTemplateIsPickedPreviewedAndOpenedInItsEditor() {
        EditorHost.licensed() // the storage permissions and room on disk
        TestLicence.grant("""{"veSdk": {"ppEffects": [], "supportTemplates": true}}""")
        FenriroLicenseManager.token = "test-token"
        // The templates server is this machine's stand-in, with one template: its preview image and its track.
        val preview = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        val track = templates.addTemplate("Trending", "Beach", longArrayOf(4000, 5000),
            """[{"type": "transition", "name": "fade", "start": 4000, "end": 4500}]""", preview, MediaStoreRows.toneWav(9), "wav")
        System.setProperty("fenriro.templates.url", templates.baseUrl())

        val activity = Robolectric.buildActivity(VideoCreationActivity::class.java, VideoCreationActivity.startFromTemplates(app)).setup().get()
        val template = waitFor("the template listed") {
            val categories = activity.findViewById<RecyclerView>(R.id.recyclerView)
            (categories?.findViewHolderForAdapterPosition(1)?.itemView as? RecyclerView)?.findViewHolderForAdapterPosition(0)?.itemView
        }
        assertEquals("Beach", template.findViewById<TextView>(R.id.nameView).text.toString())

        template.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.supportFragmentManager.findFragmentById(com.fenriro.sdk.ve.flow.R.id.videoCreationFragmentContainer)
        assertEquals(TemplatePreviewFragment::class.java, screen!!.javaClass)
        assertEquals(listOf("Beach", "2"), listOf(R.id.nameView, R.id.numClipsView).map { screen.requireView().findViewById<TextView>(it).text.toString() })

        // Its button opens the gallery for the template; the gallery hands back two videos of the media store with
        // the lengths of the template's clips that they fill (as its Next does), and they open in the template editor
        // cut to those clips.
        val videos = listOf(4_500L, 6_000L).mapIndexed { i, ms -> EditorHost.galleryVideo(i + 1L, ms) }
        screen.requireView().findViewById<View>(R.id.actionButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val gallery = activity.supportFragmentManager.findFragmentById(com.fenriro.sdk.ve.flow.R.id.videoCreationFragmentContainer)
        assertEquals(GalleryPagerFragment::class.java, gallery!!.javaClass)
        activity.handleGalleryResult(OpenGalleryMode.TEMPLATE, videos,
            bundleOf("template" to screen.requireArguments().getParcelable<Template>("template"), "templateSelectedDurations" to arrayListOf(4_000L, 5_000L)))
        val editor = waitFor("the template editor") {
            activity.supportFragmentManager.findFragmentByTag("TemplateEditorFragment") as? TemplateEditorFragment
        }
        val ranges = editor.requireArguments().getParcelableArrayList<VideoRecordRange>("videoRanges")!!
        assertEquals(listOf(4_000L, 5_000L), ranges.map { it.durationMs })

        // The template's track and transition are laid over the clips; Next hands them to the export.
        editor.requireView().findViewById<View>(R.id.nextButton).performClick()
        val export = waitFor("the export's parameters") { activity.viewModel.exportParamsHolder.exportTaskParams }
        assertEquals(ranges, export.videoRanges.data)
        assertEquals(listOf(0L..4_000L, 0L..5_000L), export.videoRanges.data.map { it.playFromMs..it.playToMs })
        assertEquals(listOf(track), export.musicEffects.map { (it as EditorMusicEffect).sourceTrackUrl })
        assertEquals(listOf(4_000), export.effects.visualStack.map { it.startTotal })
    }
}
