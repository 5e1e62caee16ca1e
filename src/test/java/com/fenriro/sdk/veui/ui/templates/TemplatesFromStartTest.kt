package com.fenriro.sdk.veui.ui.templates

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.core.license.TestLicence
import com.fenriro.sdk.ve.flow.VideoCreationActivity
import com.fenriro.sdk.veui.R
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

/** The SDK's templates start (behind the licence, set by the test): the CDN's templates are listed and one opens in its preview. */
@RunWith(RobolectricTestRunner::class)
class TemplatesFromStartTest {

    private val app = ApplicationProvider.getApplicationContext<SpotlightApp>()

    private val cdn = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/response.json") { exchange ->
            val body = """{"categories": [{"name": "Trending", "templates": [{"name": "Beach", "duration": 9000,
                "previewUrl": "", "videoUrl": "", "audioUrl": "", "clips": [4000, 5000], "effects": []}]}]}""".toByteArray()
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
    fun aTemplateIsPickedFromTheListAndPreviewed() {
        TestLicence.grant("""{"veSdk": {"ppEffects": [], "supportTemplates": true}}""")
        FenriroLicenseManager.token = "test-token"
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.ACCESS_MEDIA_LOCATION)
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

    }
}
