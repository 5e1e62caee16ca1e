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
import com.fenriro.sdk.export.data.ExportTaskParams
import com.fenriro.sdk.gallery.ui.GalleryPagerFragment
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.templates.Template
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.ui.editor.EditorHost
import com.sun.net.httpserver.HttpServer
import com.zendedex.spotlight.SpotlightApp
import java.net.InetSocketAddress
import okhttp3.Interceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The SDK's templates start (behind the licence, set by the test): the CDN's templates are listed, one opens in its
 * preview, and with the gallery's videos in its editor.
 */
@RunWith(RobolectricTestRunner::class)
class TemplatesFromStartTest {

    private val app = ApplicationProvider.getApplicationContext<SpotlightApp>()

    private val cdn = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/response.json") { exchange ->
            val body = """{"categories": [{"name": "Trending", "templates": [{"name": "Beach", "duration": 9000,
                "previewUrl": "", "videoUrl": "", "audioUrl": "https://cdn.test/beach.wav", "clips": [4000, 5000],
                "effects": [{"type": "transition", "name": "fade", "start": 4000, "end": 4500}]}]}]}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        createContext("/beach.wav") { exchange ->
            val body = MediaStoreRows.toneWav(9)
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    @After
    fun tearDown() {
        cdn.stop(0)
        FenriroVideoEditor.release()
    }

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun aTemplateIsPickedPreviewedAndOpenedInItsEditor() {
        EditorHost.licensed() // the storage permissions and room on disk
        TestLicence.grant("""{"veSdk": {"ppEffects": [], "supportTemplates": true}}""")
        FenriroLicenseManager.token = "test-token"
        // The templates CDN is this machine's server.
        loadKoinModules(module {
            single(named("internetAvailabilityInterceptor")) {
                Interceptor { chain ->
                    val url = chain.request().url.newBuilder().scheme("http").host("127.0.0.1").port(cdn.address.port).build()
                    chain.proceed(chain.request().newBuilder().url(url).build())
                }
            }
        })

        val activity = Robolectric.buildActivity(VideoCreationActivity::class.java, VideoCreationActivity.startFromTemplates(app)).setup().get()
        var template: View? = null
        waitFor {
            val categories = activity.findViewById<RecyclerView>(R.id.recyclerView)
            template = (categories?.findViewHolderForAdapterPosition(1)?.itemView as? RecyclerView)?.findViewHolderForAdapterPosition(0)?.itemView
            template != null
        }
        assertEquals("Beach", template!!.findViewById<TextView>(R.id.nameView).text.toString())

        template!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.supportFragmentManager.findFragmentById(com.fenriro.sdk.ve.flow.R.id.videoCreationFragmentContainer)
        assertEquals(TemplatePreviewFragment::class.java, screen!!.javaClass)
        assertEquals(listOf("Beach", "2"), listOf(R.id.nameView, R.id.numClipsView).map { screen.requireView().findViewById<TextView>(it).text.toString() })

        // Its button opens the gallery for the template; the gallery hands back two videos of the media store with
        // their lengths (as its Next does), and they open in the template editor cut to the template's clips.
        val videos = listOf(4_500L, 6_000L).mapIndexed { i, ms -> EditorHost.galleryVideo(i + 1L, ms) }
        screen.requireView().findViewById<View>(R.id.actionButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val gallery = activity.supportFragmentManager.findFragmentById(com.fenriro.sdk.ve.flow.R.id.videoCreationFragmentContainer)
        assertEquals(GalleryPagerFragment::class.java, gallery!!.javaClass)
        activity.handleGalleryResult(OpenGalleryMode.TEMPLATE, videos,
            bundleOf("template" to screen.requireArguments().getParcelable<Template>("template"), "templateSelectedDurations" to arrayListOf(4_500L, 6_000L)))
        var editor: TemplateEditorFragment? = null
        waitFor { editor = activity.supportFragmentManager.findFragmentByTag("TemplateEditorFragment") as? TemplateEditorFragment; editor != null }
        val ranges = editor!!.requireArguments().getParcelableArrayList<VideoRecordRange>("videoRanges")!!
        assertEquals(listOf(4_500L, 6_000L), ranges.map { it.durationMs })

        // The template's track and transition are laid over the clips; Next hands them to the export.
        editor!!.requireView().findViewById<View>(R.id.nextButton).performClick()
        var export: ExportTaskParams? = null
        waitFor { export = activity.viewModel.exportParamsHolder.exportTaskParams; export != null }
        assertEquals(ranges, export!!.videoRanges.data)
        assertEquals(listOf("https://cdn.test/beach.wav"), export!!.musicEffects.map { (it as EditorMusicEffect).sourceTrackUrl })
        assertEquals(listOf(4_000), export!!.effects.visualStack.map { it.startTotal })
    }
}
