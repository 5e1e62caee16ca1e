/*
 * Tests the AR effects catalogue against a local ArEffectsCloudServer that is started before each
 * test and stopped after it. Each test runs with a Wi-Fi network and registered file-system stats
 * for the effects folder. setUp builds an EffectsRemoteDataSource directly for the archive cases.
 * The first test instead takes the repository and local data source from Koin's global context,
 * after pointing the "arEffectsCloudUrl" setting at the server. Together the tests check listing,
 * download, unpacking into storageEffectsDir, removal of the archive, store contents, reuse on an
 * unchanged eTag, and cleanup of effects the server drops.
 */
package com.fenriro.sdk.arcloud

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import arcloud.ArEffectsCloudServer
import com.fenriro.sdk.arcloud.data.ArEffectsResourceManager
import com.fenriro.sdk.arcloud.data.source.ArEffectsRepositoryProvider
import com.fenriro.sdk.arcloud.data.source.MaskNotFoundException
import com.fenriro.sdk.arcloud.data.source.local.EffectsLocalDataSource
import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult
import com.fenriro.sdk.arcloud.data.source.remote.EffectsApiService
import com.fenriro.sdk.arcloud.data.source.remote.EffectsRemoteDataSource
import com.fenriro.sdk.arcloud.ext.ARCloudInternetAvailabilityInterceptor
import com.fenriro.sdk.arcloud.ext.UnpackFileException
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowStatFs

/** The AR effects catalogue as the cloud repository reads it: list, download and unpack into the effects store. */
@RunWith(RobolectricTestRunner::class)
class EffectsCatalogueTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var cloud: ArEffectsCloudServer
    private lateinit var resources: ArEffectsResourceManager
    private lateinit var remote: EffectsRemoteDataSource

    @Before
    fun setUp() {
        cloud = ArEffectsCloudServer.start()
        // The device: a Wi-Fi network and free space in the app's files folder.
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        resources = ArEffectsResourceManager(context.assets, context.filesDir)
        // Registered per path: only StatFs reads of storageEffectsDir see these block counts, with
        // every block both free and available.
        ShadowStatFs.registerStats(resources.storageEffectsDir, 1000, 1000, 1000)
        // For the rules of the remote source, joined as ArCloudKoinModule joins it.
        remote = EffectsRemoteDataSource(
            effectsApi = EffectsApiService(ARCloudInternetAvailabilityInterceptor(connectivity), false).effectsApi,
            arEffectsCloudUrl = lazy { cloud.catalogueUrl() },
            storageEffectsDir = resources.storageEffectsDir,
            storagePreviewsDir = resources.storagePreviewsDir,
        )
    }

    @After
    fun tearDown() = cloud.stop()

    @Test
    fun anEffectIsListedDownloadedUnpackedAndKeptInTheStore() = runBlocking {
        cloud.addEffect("Beauty", mapOf("config.json" to "{\"supportsIntensity\": true}"))
        // As the program joins it: the app's ArEffectsRepositoryProvider over ArCloudKoinModule's backend repository,
        // with the "arEffectsCloudUrl" setting pointed at the stand-in.
        loadKoinModules(module { single(named("arEffectsCloudUrl")) { cloud.catalogueUrl() } })
        // Resolved after the named setting was overridden just above, so the repository built here
        // reads this server's catalogue; provide is given an empty set.
        val repository = GlobalContext.get().get<ArEffectsRepositoryProvider>().provide(emptySet())
        val local = GlobalContext.get().get<EffectsLocalDataSource>()

        // The cast fails the test with a ClassCastException if listing returns an error. single
        // requires exactly one listed effect with an eTag and allows any number without one.
        val effect = (repository.getEffects() as EffectsLoadingResult.Success).data.single { it.eTag != null }
        assertEquals("Beauty", effect.name)
        assertEquals("mask", effect.arType)

        val downloaded = (repository.getEffectData(effect) as EffectsLoadingResult.Success).data
        val folder = File(downloaded.uri)
        assertEquals(File(resources.storageEffectsDir, "Beauty").canonicalPath, folder.canonicalPath)
        assertEquals("{\"supportsIntensity\": true}", File(folder, "config.json").readText())
        // Unpacking must leave only the folder: the downloaded archive beside it has to be gone.
        assertFalse("the archive is removed", File(resources.storageEffectsDir, "Beauty.zip").exists())
        assertEquals(downloaded, (local.getEffectsByName("Beauty") as EffectsLoadingResult.Success).data)

        // The next listing keeps the downloaded effect (same eTag); one the server drops leaves the store and disk.
        assertEquals(downloaded.uri, (repository.getEffects() as EffectsLoadingResult.Success).data.single { it.eTag != null }.uri)
        // The listing just above, with the eTag unchanged, must return the same local folder URI.
        // After the server drops the effect, the next listing must leave it out, and its unpacked
        // folder must be deleted from disk too.
        cloud.removeEffect("Beauty")
        assertTrue((repository.getEffects() as EffectsLoadingResult.Success).data.none { it.name == "Beauty" })
        assertFalse(folder.exists())
    }

    @Test
    fun aFolderListedAfterItsFilesKeepsThem() = runBlocking {
        // Some archivers list a folder after the files in it.
        cloud.addEffect("Layered", mapOf("textures/skin.png" to "png", "textures/" to ""))

        // mapOf keeps insertion order, so the file entry comes ahead of its folder entry; the file
        // must still be there once the folder entry is handled.
        val folder = File((remote.getEffectData(cloud.baseUrl() + "/effects/Layered.zip") as EffectsLoadingResult.Success).data)
        assertEquals("png", File(folder, "textures/skin.png").readText())
    }

    @Test
    fun anEffectTheServerDoesNotHaveIsAMissingMask() = runBlocking {
        // Asking for an archive the server never had yields an Error result carrying
        // MaskNotFoundException rather than a thrown exception.
        val result = remote.getEffectData(cloud.baseUrl() + "/effects/Gone.zip") as EffectsLoadingResult.Error
        assertTrue(result.exception is MaskNotFoundException)
    }

    @Test
    fun anArchiveReachingOutsideTheStoreIsRefused() = runBlocking {
        // An entry name that climbs out of the target folder with .. must make unpacking fail with
        // UnpackFileException and leave no file beside the effects folder.
        cloud.addEffect("Evil", mapOf("/../outside.txt" to "x"))

        val result = remote.getEffectData(cloud.baseUrl() + "/effects/Evil.zip") as EffectsLoadingResult.Error
        assertTrue(result.exception is UnpackFileException)
        assertFalse(File(resources.storageEffectsDir.parentFile, "outside.txt").exists())
    }
}
