/*
 * Wires the audio browser into Koin: Mubert configuration, mappers, exception parser and
 * downloader as singletons, two track loaders told apart by qualifier, API services for Mubert,
 * Soundstripe and Feed.fm, and three view models. The V1 view model combines the Mubert loader
 * with the device loader and takes its mode from AudioBrowserConfigProvider. The V2 view model
 * builds its manager, repository and downloader inline, chosen by the "musicTrackProvider"
 * binding. Bindings such as audioPlayer, draftManager, connectionManager and the formatter,
 * extractor and interceptor qualifiers are not declared in this module, so another module loaded
 * into the same Koin graph has to supply them before these definitions are created.
 */
package com.fenriro.sdk.audiobrowser.di

import com.fenriro.sdk.audiobrowser.data.AudioBrowserConfig
import com.fenriro.sdk.audiobrowser.data.AudioBrowserConfigProvider
import com.fenriro.sdk.audiobrowser.data.MubertApiConfig
import com.fenriro.sdk.audiobrowser.data.SdkDownloadManager
import com.fenriro.sdk.audiobrowser.domain.ApiExceptionParser
import com.fenriro.sdk.audiobrowser.domain.AudioBrowserMusicProvider
import com.fenriro.sdk.audiobrowser.domain.GetPlayMusicMapper
import com.fenriro.sdk.audiobrowser.domain.Mapper
import com.fenriro.sdk.audiobrowser.domain.TrackLoader
import com.fenriro.sdk.audiobrowser.feedfm.FenriroMusicProvider
import com.fenriro.sdk.audiobrowser.feedfm.FenriroMusicTemplateTrackLoader
import com.fenriro.sdk.audiobrowser.feedfm.FeedFmApiService
import com.fenriro.sdk.audiobrowser.feedfm.FeedFmContentProvider
import com.fenriro.sdk.audiobrowser.feedfm.FeedFmDownloader
import com.fenriro.sdk.audiobrowser.feedfm.FeedFmManager
import com.fenriro.sdk.audiobrowser.feedfm.FeedFmRepository
import com.fenriro.sdk.audiobrowser.local.DeviceTrackLoader
import com.fenriro.sdk.audiobrowser.local.LocalAudioBrowserManager
import com.fenriro.sdk.audiobrowser.local.LocalAudioBrowserRepository
import com.fenriro.sdk.audiobrowser.local.LocalAudioDownloadManager
import com.fenriro.sdk.audiobrowser.mubert.MubertApiExceptionParser
import com.fenriro.sdk.audiobrowser.mubert.MubertApiService
import com.fenriro.sdk.audiobrowser.mubert.MubertDownloader
import com.fenriro.sdk.audiobrowser.mubert.MubertTrackLoader
import com.fenriro.sdk.audiobrowser.mubert.RequestTracksMapper
import com.fenriro.sdk.audiobrowser.mubert.TrackStatusResultMapper
import com.fenriro.sdk.audiobrowser.soundstripe.SoundstripeApiService
import com.fenriro.sdk.audiobrowser.soundstripe.SoundstripeDownloader
import com.fenriro.sdk.audiobrowser.soundstripe.SoundstripeManager
import com.fenriro.sdk.audiobrowser.soundstripe.SoundstripeRepository
import com.fenriro.sdk.audiobrowser.ui.AudioBrowserV1ViewModel
import com.fenriro.sdk.audiobrowser.ui.AudioBrowserV2ViewModel
import com.fenriro.sdk.audiobrowser.ui.TrackCutViewModel
import com.fenriro.sdk.core.data.template.TemplateTrackLoader
import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * The module is built when an instance is constructed, so each instance holds its own set of
 * definitions, which only take effect once the module is loaded into Koin.
 */
class AudioBrowserKoinModule {
    val module = module {
        // One shared config instance serves both the "useLocalAudioBrowserIfV1" factory and
        // MubertTrackLoader.
        single<MubertApiConfig> {
            MubertApiConfig()
        }

        // Because this is a single holding a var, a change to config is seen by every later
        // reader. It starts at REMOTE_LOCAL until something assigns it.
        single<AudioBrowserConfigProvider> {
            object : AudioBrowserConfigProvider {
                override var config: AudioBrowserConfig = AudioBrowserConfig.REMOTE_LOCAL
            }
        }

        // As a factory, this re-runs isMubertAvaiable on every resolution instead of caching the
        // first answer. It yields true exactly when Mubert is reported unavailable.
        factory<Boolean>(named("useLocalAudioBrowserIfV1")) {
            !get<MubertApiConfig>().isMubertAvaiable()
        }

        // Any unqualified request for an ApiExceptionParser gets this one instance. That includes
        // MubertDownloader, MubertTrackLoader and the Feed.fm downloaders.
        single<ApiExceptionParser> {
            MubertApiExceptionParser()
        }

        // The three mappers share the binding type Mapper<*, *>, so only the qualifier tells them
        // apart. MubertTrackLoader must request each one by name, and an unnamed Mapper request
        // would not match any of them.
        single<Mapper<*, *>>(named("requestTrack")) {
            RequestTracksMapper(get())
        }

        single<Mapper<*, *>>(named("getPlayMusic")) {
            GetPlayMusicMapper(get(), get())
        }

        single<Mapper<*, *>>(named("trackStatus")) {
            TrackStatusResultMapper(get())
        }

        // This is the only SdkDownloadManager binding, so V1's sdkDownloadManager always downloads
        // through Mubert. The V2 managers build their own downloaders instead.
        single<SdkDownloadManager> {
            MubertDownloader(
                mubertApiService = get(),
                draftManager = get(),
                exceptionParser = get(),
            )
        }

        // The config is read once, when the view model is created. Changing
        // AudioBrowserConfigProvider.config later only affects V1 view models created after the
        // change.
        viewModel<AudioBrowserV1ViewModel> {
            AudioBrowserV1ViewModel(
                remoteTrackLoader = get(named("remoteTrackLoader")),
                localTrackLoader = get(named("localTrackLoader")),
                audioPlayer = get(),
                sdkDownloadManager = get(),
                audioTrackHolder = get(),
                connectionManager = get(),
                trackDataValidator = get(),
                durationFormatter = get(named("audioDurationFormatter")),
                audioBrowserConfig = get<AudioBrowserConfigProvider>().config,
            )
        }

        // This is the "remote" loader for V1. It joins the Mubert service, config, the three named
        // mappers and the shared exception parser.
        single<TrackLoader>(named("remoteTrackLoader")) {
            MubertTrackLoader(
                context = androidContext(),
                mubertApiService = get(),
                mubertApiConfig = get(),
                getPlayMusicMapper = get(named("getPlayMusic")),
                requestTrackMapper = get(named("requestTrack")),
                trackStatusMapper = get(named("trackStatus")),
                apiExceptionParser = get(),
            )
        }

        // The same DeviceTrackLoader instance is shared by V1's localTrackLoader and by V2's
        // LocalAudioBrowserRepository.
        single<TrackLoader>(named("localTrackLoader")) {
            DeviceTrackLoader(
                context = androidContext(),
                draftManager = get(),
                audioDurationExtractor = get(named("audioDurationExtractor")),
            )
        }

        // All three API services take the same "internetAvailabilityInterceptor" binding, so one
        // connectivity check governs every remote source.
        single<MubertApiService> {
            MubertApiService(networkAvailabilityInterceptor = get(named("internetAvailabilityInterceptor")))
        }

        single<SoundstripeApiService> {
            SoundstripeApiService(networkAvailabilityInterceptor = get(named("internetAvailabilityInterceptor")))
        }

        single<FeedFmApiService> {
            FeedFmApiService(
                context = androidContext(),
                networkAvailabilityInterceptor = get(named("internetAvailabilityInterceptor"))
            )
        }

        // FenriroLicenseManager.token is read when this single is first created, and the header map
        // is fixed from then on. A token set after that first resolution is not seen here.
        single<TemplateTrackLoader> {
            // This FeedFmDownloader lives inside the TemplateTrackLoader single. It is a separate
            // instance from the downloader the Feed.fm branch of V2 creates.
            FenriroMusicTemplateTrackLoader(
                downloadManager = FeedFmDownloader(
                    service = get(),
                    draftManager = get(),
                    exceptionParser = get(),
                    headers = mapOf(
                        "API_KEY" to FenriroLicenseManager.token
                    )
                ),
                musicDataExtractor = get(),
            )
        }

        // Like the template loader, this single fixes its API_KEY header from the token at first
        // creation. The Feed.fm branch of V2 reuses it through get() for FeedFmRepository.
        single<FeedFmContentProvider> {
            FeedFmContentProvider(
                service = get(),
                headers = mapOf(
                    "API_KEY" to FenriroLicenseManager.token
                )
            )
        }

        // Unlike the singles above, apiHeaders is rebuilt for every new V2 view model, so it
        // carries the token current at that moment. The "musicTrackProvider" binding is resolved
        // twice, once to choose the manager and once to pass it as musicTrackProvider.
        viewModel {
            AudioBrowserV2ViewModel(
                audioBrowserManager = get<ContentFeatureProvider<*, *>>(named("musicTrackProvider")).let { contentProvider ->
                    val apiHeaders = mapOf(
                        "API_KEY" to FenriroLicenseManager.token
                    )
                    // The branch is picked by the runtime type of the "musicTrackProvider"
                    // binding, so the V2 browser's source follows that provider, not
                    // AudioBrowserConfigProvider. Any provider that is neither FenriroMusicProvider
                    // nor AudioBrowserMusicProvider falls through to Soundstripe.
                    when (contentProvider) {
                        is FenriroMusicProvider -> FeedFmManager(
                            audioRepository = FeedFmRepository(
                                contentProvider = get(),
                                sdkDownloadManager = FeedFmDownloader(
                                    service = get(),
                                    draftManager = get(),
                                    exceptionParser = get(),
                                    headers = apiHeaders
                                ),
                            ),
                            resources = androidContext().resources,
                        )
                        is AudioBrowserMusicProvider -> LocalAudioBrowserManager(
                            audioRepository = LocalAudioBrowserRepository(
                                deviceTrackLoader = get(named("localTrackLoader")),
                                sdkDownloadManager = LocalAudioDownloadManager(),
                                trackValidator = get(),
                                bitmapCache = get(),
                                context = androidContext()
                            )
                        )
                        else -> SoundstripeManager(
                            audioRepository = SoundstripeRepository(
                                service = get(),
                                sdkDownloadManager = SoundstripeDownloader(
                                    get(),
                                    get(),
                                    get()
                                )
                            )
                        )
                    }
                },
                audioPlayer = get(),
                musicDataExtractor = get(),
                connectionManager = get(),
                durationFormatter = get(named("audioDurationFormatter")),
                trackDataValidator = get(),
                musicTrackProvider = get(named("musicTrackProvider")),
            )
        }

        // The track-cut screen needs only the player and the "audioDurationFormatter" formatter,
        // and it shares neither loaders nor downloaders with the browser view models.
        viewModel {
            TrackCutViewModel(
                audioPlayer = get(),
                durationFormatter = get(named("audioDurationFormatter")),
            )
        }
    }
}
