/*
 * Runs EditorStickersViewModel against a sticker server started locally for each test, with the
 * loader built the way the SDK's module joins it. setUp fills the server with 60 stickers,
 * publishes its base URL in a system property and reports the active network as Wi-Fi. tearDown
 * clears the property and stops the server. Each test waits on stickersData until a set number of
 * loaded stickers is there. The tests then check trending paging and search, a predefined list
 * with a downloaded file, and empty or refused answers.
 */
package com.fenriro.sdk.veui.ui.sticker

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.arcloud.ext.ARCloudInternetAvailabilityInterceptor
import com.fenriro.sdk.veui.data.StickerLoadingException
import com.fenriro.sdk.veui.data.stickers.GifPickerConfigurations
import com.fenriro.sdk.veui.data.stickers.GifPickerMode
import com.fenriro.sdk.veui.data.stickers.GiphyApiService
import com.fenriro.sdk.veui.data.stickers.GiphyStickerLoader
import com.fenriro.sdk.veui.data.stickers.StickerKeyProvider
import com.zendedex.spotlight.TestSession
import giphy.GiphyServer
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The sticker picker's list, as the editor's Giphy loader fetches it from the sticker service (here its stand-in). */
@RunWith(RobolectricTestRunner::class)
class EditorStickersViewModelTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var giphy: GiphyServer

    @Before
    fun setUp() {
        giphy = GiphyServer.start()
        System.setProperty("fenriro.giphy.url", giphy.baseUrl())
        (1..60).forEach { giphy.addSticker("s$it", if (it % 20 == 0) "Cat $it" else "Dog $it", byteArrayOf(it.toByte())) }
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        // Puts a Wi-Fi transport on the active network's capabilities. The interceptor built in
        // loader reads that same ConnectivityManager.
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
    }

    @After
    fun tearDown() {
        // Clears the URL property so it can't leak into other tests in the same process.
        System.clearProperty("fenriro.giphy.url")
        giphy.stop()
    }

    /** As VeUiSdkKoinModule joins them: the service with the network check and key, the loader, the view model. */
    private fun loader(configurations: GifPickerConfigurations) = GiphyStickerLoader(
        GiphyApiService(
            ARCloudInternetAvailabilityInterceptor(context.getSystemService(ConnectivityManager::class.java)!!),
            StickerKeyProvider(configurations)
        ).giphyStickerApi,
        configurations.giphyRating
    )

    /**
     * Waits until the list holds exactly count entries and none is still loading, then maps them
     * to titles. Any non-Success entry at that point fails the cast.
     */
    private fun EditorStickersViewModel.awaitStickers(count: Int): List<String> = TestSession.waitFor("$count stickers") {
        stickersData.value.orEmpty().takeIf { it.size == count && StickerStatus.InProgress !in it }
            ?.map { (it as StickerStatus.Success).sticker.title }
    }

    @Test
    fun trendingPagesAndSearch() {
        val configurations = GifPickerConfigurations(giphyApiKey = "key")
        val viewModel = EditorStickersViewModel(loader(configurations), 0, configurations)
        // The first trending page holds 50 of the 60 stickers.
        assertEquals(50, viewModel.awaitStickers(50).size)

        // Near the end of the first page the next one is appended.
        viewModel.loadMoreStickers(lastVisiblePosition = 45)
        // Asking for more at position 45 of 50 appends the last 10, giving 60. Index 58 is sticker
        // 59, which is not a multiple of 20, so its title is Dog.
        assertEquals("Dog 59", viewModel.awaitStickers(60)[58])

        viewModel.loadStickers("cat")
        // The search matches only the three Cat titles.
        assertEquals(listOf("Cat 20", "Cat 40", "Cat 60"), viewModel.awaitStickers(3))
    }

    @Test
    fun predefinedListAndItsFiles() = runBlocking {
        val configurations = GifPickerConfigurations(giphyApiKey = "key", mode = GifPickerMode.List(mutableListOf("s2", "s7")))
        val viewModel = EditorStickersViewModel(loader(configurations), 0, configurations)
        // The listed ids come back in the listed order.
        assertEquals(listOf("Dog 2", "Dog 7"), viewModel.awaitStickers(2))

        val sticker = (viewModel.stickersData.value!!.last() as StickerStatus.Success).sticker
        val file = File(context.cacheDir, "sticker.gif")
        // The last listed sticker is s7, so its original file downloads as the single byte 7.
        loader(configurations).loadStickerFile(file, sticker.originalUrl)
        assertArrayEquals(byteArrayOf(7), file.readBytes())
    }

    @Test
    fun refusedOrEmptyAnswersAreReported() {
        val refused = GifPickerConfigurations(giphyApiKey = "")
        // An empty key gives no stickers, and the view model reports NotFound.
        val viewModel = EditorStickersViewModel(loader(refused), 0, refused)
        assertEquals(emptyList<String>(), viewModel.awaitStickers(0))
        assertEquals(StickerLoadingException.NotFound, viewModel.exceptionData.value)

        val configurations = GifPickerConfigurations(giphyApiKey = "key")
        val search = EditorStickersViewModel(loader(configurations), 0, configurations)
        search.awaitStickers(50)
        // A search matching no title also ends empty with NotFound, even after a first page had
        // loaded.
        search.loadStickers("bird")
        search.awaitStickers(0)
        assertEquals(StickerLoadingException.NotFound, search.exceptionData.value)
    }
}
