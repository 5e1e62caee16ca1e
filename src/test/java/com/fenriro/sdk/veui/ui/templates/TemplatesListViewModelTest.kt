/*
 * Tests TemplatesListViewModel against a local HttpServer on a free port, which an OkHttp
 * interceptor reaches by rewriting each request's scheme, host and port. The handler reads the
 * shared status field and counts requests, so each test sets what it needs before calling
 * loadTemplates. awaitState then runs until the state is no longer Loading. Three cases are
 * covered: one category becomes a title cell and a template row, status 500 gives Error, and no
 * active network gives Error with no request made.
 */
package com.fenriro.sdk.veui.ui.templates

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.template.TemplateTrackLoader
import com.fenriro.sdk.core.ext.NetworkMonitor
import com.fenriro.sdk.veui.data.templates.TemplatesApiService
import com.fenriro.sdk.veui.data.templates.TemplatesRepository
import com.fenriro.sdk.veui.ui.templates.TemplateCategoriesAdapter.ViewCell
import com.fenriro.sdk.veui.ui.templates.TemplatesListViewModel.State
import com.sun.net.httpserver.HttpServer
import com.zendedex.spotlight.TestSession
import java.net.InetSocketAddress
import java.util.Locale
import okhttp3.Interceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The templates list loads from the templates CDN, here a local server that serves its file. */
@RunWith(RobolectricTestRunner::class)
class TemplatesListViewModelTest {

    /**
     * Read by the handler on each request, so a test changes it before loadTemplates to choose the
     * response code.
     */
    private var status = 200
    /**
     * Counts hits on the file; the offline test checks it stays 0.
     */
    private var requests = 0
    /**
     * Port 0 lets the system pick a free port, which the interceptor reads back from
     * server.address.port.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/response.json") { exchange ->
            requests++
            val body = """{"categories": [{"name": "Trending", "templates": [{"name": "Beach", "duration": 9000,
                "previewUrl": "", "videoUrl": "", "audioUrl": "", "clips": [9000], "effects": []}]}]}""".toByteArray()
            // The same JSON body is sent whatever the status, so the 500 case differs only by its
            // code.
            exchange.sendResponseHeaders(status, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    /** Sends the CDN's requests to the local server. */
    private val toLocalServer = Interceptor { chain ->
        val url = chain.request().url.newBuilder().scheme("http").host("127.0.0.1").port(server.address.port).build()
        // The path is kept, so "/response.json" reaches the context above whatever host the
        // request first named.
        chain.proceed(chain.request().newBuilder().url(url).build())
    }

    private val context = ApplicationProvider.getApplicationContext<Context>()

    private val viewModel = TemplatesListViewModel(
        TemplatesRepository(TemplatesApiService(toLocalServer)),
        durationFormatter = object : com.fenriro.sdk.core.data.DurationFormatter {
            // Gives whole seconds by integer division; for example, 9000 ms becomes "9s".
            override fun format(durationMs: Long, locale: Locale) = "${durationMs / 1000}s"
        },
        networkMonitor = NetworkMonitor(context),
        templateTrackLoader = object : TemplateTrackLoader {
            // Reports the track loader as unavailable; load throws if it is ever called.
            override fun isAvailable() = false
            override suspend fun load(uri: Uri): TrackData = error("not used")
        }
    )

    @After
    fun stopServer() = server.stop(0)

    /**
     * Returns the first state that is not Loading; a null value keeps the wait going.
     */
    private fun awaitState(): State = TestSession.waitFor("templates loaded") { viewModel.state.value?.takeIf { it != State.Loading } }

    @Test
    fun categoriesAreLoadedIntoTitleAndTemplateRows() {
        viewModel.loadTemplates()

        // One category yields two cells: its title at index 0 and its row of templates at index 1.
        val cells = (awaitState() as State.Content).cells
        assertEquals(ViewCell.Title("Trending"), cells[0])
        assertEquals("Beach", (cells[1] as ViewCell.Category).templates.single().item.name)
    }

    @Test
    fun aFailedRequestShowsTheError() {
        status = 500
        viewModel.loadTemplates()

        assertEquals(State.Error, awaitState())
    }

    @Test
    fun offlineShowsTheErrorWithoutAsking() {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        // Clears the active network so the load ends in Error before any request is sent.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        viewModel.loadTemplates()

        // Read without awaitState, so Error must already be set when loadTemplates returns.
        assertEquals(State.Error, viewModel.state.value)
        assertEquals(0, requests)
    }
}
