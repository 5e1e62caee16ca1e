package com.fenriro.sdk.arcloud

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import arcloud.ArEffectsCloudServer
import com.fenriro.sdk.arcloud.data.ArEffectsAssetsManager
import com.fenriro.sdk.arcloud.data.ArEffectsResourceManager
import com.fenriro.sdk.arcloud.data.AssetEffectsProvider
import com.fenriro.sdk.arcloud.data.ColorEffectRepository
import com.fenriro.sdk.arcloud.data.source.BackendArEffectsRepository
import com.fenriro.sdk.arcloud.data.source.MaskNotFoundException
import com.fenriro.sdk.arcloud.data.source.local.EffectsDatabase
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
        ShadowStatFs.registerStats(resources.storageEffectsDir, 1000, 1000, 1000)
        // As ArCloudKoinModule joins them, with the catalogue URL pointed at the stand-in.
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
        // As ArCloudKoinModule joins the backend repository, over the Room store.
        val database = EffectsDatabase.buildDatabase(context)
        val local = EffectsLocalDataSource(database.effectDao())
        val colors = ColorEffectRepository(resources, ArEffectsAssetsManager())
        val repository = BackendArEffectsRepository(
            remote, local, AssetEffectsProvider(context, resources, ArEffectsAssetsManager(), colors),
            ArEffectsAssetsManager(), context.assets,
        )

        val effect = (repository.getEffects() as EffectsLoadingResult.Success).data.single()
        assertEquals("Beauty", effect.name)
        assertEquals("mask", effect.arType)

        val downloaded = (repository.getEffectData(effect) as EffectsLoadingResult.Success).data
        val folder = File(downloaded.uri)
        assertEquals(File(resources.storageEffectsDir, "Beauty").canonicalPath, folder.canonicalPath)
        assertEquals("{\"supportsIntensity\": true}", File(folder, "config.json").readText())
        assertFalse("the archive is removed", File(resources.storageEffectsDir, "Beauty.zip").exists())
        assertEquals(downloaded, (local.getEffectsByName("Beauty") as EffectsLoadingResult.Success).data)

        // The next listing keeps the downloaded effect (same eTag); one the server drops leaves the store and disk.
        assertEquals(downloaded.uri, (repository.getEffects() as EffectsLoadingResult.Success).data.single().uri)
        cloud.removeEffect("Beauty")
        assertTrue((repository.getEffects() as EffectsLoadingResult.Success).data.isEmpty())
        assertFalse(folder.exists())
        database.close()
    }

    @Test
    fun anEffectTheServerDoesNotHaveIsAMissingMask() = runBlocking {
        val result = remote.getEffectData(cloud.baseUrl() + "/effects/Gone.zip") as EffectsLoadingResult.Error
        assertTrue(result.exception is MaskNotFoundException)
    }

    @Test
    fun anArchiveReachingOutsideTheStoreIsRefused() = runBlocking {
        cloud.addEffect("Evil", mapOf("/../outside.txt" to "x"))

        val result = remote.getEffectData(cloud.baseUrl() + "/effects/Evil.zip") as EffectsLoadingResult.Error
        assertTrue(result.exception is UnpackFileException)
        assertFalse(File(resources.storageEffectsDir.parentFile, "outside.txt").exists())
    }
}
