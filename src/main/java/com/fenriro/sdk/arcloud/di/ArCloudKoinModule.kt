/*
 * Registers the AR effects data layer as a Koin module. It defines two repositories: a backend
 * one, reached by a named qualifier, and an internal one, wrapped in a provider that is built when
 * the module loads. Both repositories get the same singleton local data source, resource manager
 * and color repository. Each repository builds its own AssetEffectsProvider and
 * ArEffectsAssetsManager instances. Host code can look up the cloud URL and prioritized masks
 * through their string qualifiers.
 */
package com.fenriro.sdk.arcloud.di

import android.content.Context
import android.net.ConnectivityManager
import com.fenriro.sdk.arcloud.data.ArEffectsAssetsManager
import com.fenriro.sdk.arcloud.data.ArEffectsResourceManager
import com.fenriro.sdk.arcloud.data.AssetEffectsProvider
import com.fenriro.sdk.arcloud.data.ColorEffectRepository
import com.fenriro.sdk.arcloud.data.source.ArEffectsRepository
import com.fenriro.sdk.arcloud.data.source.ArEffectsRepositoryProvider
import com.fenriro.sdk.arcloud.data.source.BackendArEffectsRepository
import com.fenriro.sdk.arcloud.data.source.InternalArEffectsRepository
import com.fenriro.sdk.arcloud.data.source.local.EffectsDatabase
import com.fenriro.sdk.arcloud.data.source.local.EffectsLocalDataSource
import com.fenriro.sdk.arcloud.data.source.remote.EffectsApiService
import com.fenriro.sdk.arcloud.data.source.remote.EffectsRemoteDataSource
import com.fenriro.sdk.arcloud.ext.ARCloudInternetAvailabilityInterceptor
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

class ArCloudKoinModule {

    val module = module {
        // Bound as the ArEffectsRepository interface under a qualifier, so consumers must request
        // it by the same name.
        single<ArEffectsRepository>(named("backendArEffectsRepository")) {
            // The API client gets an interceptor built on the system ConnectivityManager, which it
            // uses to check network availability before requests.
            val effectsApi = EffectsApiService(
                networkAvailabilityInterceptor = ARCloudInternetAvailabilityInterceptor(
                    androidContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                ),
                false
            ).effectsApi

            val resourcesManager = get<ArEffectsResourceManager>()
            // The URL lookup is deferred until the remote source first reads the value.
            // SYNCHRONIZED makes concurrent first reads resolve it only once.
            val cloudUrlLazy = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
                // A cloud URL to load resource from (if needed)
                get<String>(named("arEffectsCloudUrl"))
            }
            // The preview manager and the asset provider's manager are two separate
            // ArEffectsAssetsManager instances.
            BackendArEffectsRepository(
                remoteDataSource = EffectsRemoteDataSource(
                    effectsApi = effectsApi,
                    arEffectsCloudUrl = cloudUrlLazy,
                    storageEffectsDir = resourcesManager.storageEffectsDir,
                    storagePreviewsDir = resourcesManager.storagePreviewsDir,
                ),
                localDataSource = get(),
                assetEffectsProvider = AssetEffectsProvider(
                    context = androidApplication(),
                    arEffectsResourceManager = resourcesManager,
                    arEffectsAssetsManager = ArEffectsAssetsManager(),
                    colorEffectRepository = get(),
                ),
                effectsPreviewManager = ArEffectsAssetsManager(),
                assets = androidContext().assets,
            )
        }

        // One instance is shared by the asset providers of both repositories.
        single {
            ColorEffectRepository(
                arEffectsResourceManager = get(),
                arEffectsAssetsManager = ArEffectsAssetsManager(),
            )
        }

        // Created eagerly when the module is loaded
        single(createdAtStart = true) {
            // Because this is created at start, loading the module resolves the resource manager,
            // the color repository and the local data source, which opens the database.
            ArEffectsRepositoryProvider(
                InternalArEffectsRepository(
                    localDataSource = get(),
                    assetEffectsProvider = AssetEffectsProvider(
                        context = androidApplication(),
                        arEffectsResourceManager = get(),
                        arEffectsAssetsManager = ArEffectsAssetsManager(),
                        colorEffectRepository = get(),
                    ),
                    assets = androidContext().assets,
                )
            )
        }

        // A cloud URL to load resource from (if needed)
        single(named("arEffectsCloudUrl")) { "" }

        // The qualifier string must match exactly wherever this set is resolved.
        single(named("prioritizedMasks")) { setOf<String>() }

        // As a single, the database is built only once for the whole Koin container.
        single<EffectsLocalDataSource> {
            EffectsLocalDataSource(
                effectDao = EffectsDatabase.buildDatabase(androidApplication()).effectDao()
            )
        }

        // Effect and preview storage directories used by the backend remote source come from this
        // manager, rooted at the app's filesDir.
        single {
            ArEffectsResourceManager(
                assetManager = androidApplication().assets,
                storageDir = androidApplication().filesDir,
            )
        }
    }
}
