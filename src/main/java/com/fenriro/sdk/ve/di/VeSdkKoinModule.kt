/*
 * Declares the Koin dependency graph for the video editor SDK, binding providers, validators,
 * caches, FFmpeg tools, watermarking and the AI clipping stack to concrete implementations. Most
 * entries are single definitions, shared for the lifetime of the Koin application and built on
 * first request, while factory entries build a new value on every request. Entries marked
 * createdAtStart are built as soon as Koin starts, which is how the memory-trim callback and the
 * GIF decoder registration take effect without any consumer asking for them. Several definitions
 * call androidContext(), so the module must be loaded into a Koin application that has an Android
 * context set.
 */
package com.fenriro.sdk.ve.di

import android.app.NotificationManager
import android.content.ComponentCallbacks2
import android.content.ContentResolver
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.ConnectivityManager

import androidx.core.content.ContextCompat

import com.fenriro.sdk.core.AREffectPlayerProvider
import com.fenriro.sdk.core.CacheRegistry
import com.fenriro.sdk.core.GLHardwareClassProvider
import com.fenriro.sdk.core.GLMediaResolutionProvider
import com.fenriro.sdk.core.HardwareClassProvider
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.SDKCompatibilityDetector
import com.fenriro.sdk.core.SDKCompatibilityDetectorImpl
import com.fenriro.sdk.core.SimpleEffectPlayerManager
import com.fenriro.sdk.core.analytics.InternalSdkAnalytics
import com.fenriro.sdk.core.data.BitmapCache
import com.fenriro.sdk.core.data.ConnectionManager
import com.fenriro.sdk.core.data.MediaDataGalleryValidator
import com.fenriro.sdk.core.data.StorageProviderFactory
import com.fenriro.sdk.core.data.UriHelper
import com.fenriro.sdk.core.data.VeSdkStorageProviderFactory
import com.fenriro.sdk.core.data.autocut.AutoCutTrackLoader
import com.fenriro.sdk.core.data.autocut.SimpleAutoCutTrackLoader
import com.fenriro.sdk.core.data.session.SessionParamsProvider
import com.fenriro.sdk.core.domain.AspectRatioProvider
import com.fenriro.sdk.core.domain.DefaultAspectRatioProvider
import com.fenriro.sdk.core.effects.ThemeProvider
import com.fenriro.sdk.core.ext.ExternalLogListener
import com.fenriro.sdk.core.ext.SimpleLogListener
import com.fenriro.sdk.core.media.DurationExtractor
import com.fenriro.sdk.core.media.MediaFileNameHelper
import com.fenriro.sdk.effects.ve.VideoEffectsHelper
import com.fenriro.sdk.effects.ve.`object`.GifDecoderProvider
import com.fenriro.sdk.ve.analytics.ApiAnalyticsConverter
import com.fenriro.sdk.ve.data.EditorAspectProvider
import com.fenriro.sdk.ve.data.ImageSaverHelper
import com.fenriro.sdk.ve.data.InternetConnectionManager
import com.fenriro.sdk.ve.data.ObjectToFileManager
import com.fenriro.sdk.ve.data.VeSdkSessionsParamsProvider
import com.fenriro.sdk.ve.data.VideoBackgroundType
import com.fenriro.sdk.ve.data.VideoDrawParams
import com.fenriro.sdk.ve.data.VideoScaleType
import com.fenriro.sdk.ve.data.aiclipping.AiClippingApiService
import com.fenriro.sdk.ve.data.aiclipping.AiClippingConfig
import com.fenriro.sdk.ve.data.aiclipping.AiClippingDataSource
import com.fenriro.sdk.ve.data.aiclipping.AiClippingJsonParser
import com.fenriro.sdk.ve.data.aiclipping.AiClippingRepository
import com.fenriro.sdk.ve.data.aspect.AspectsProvider
import com.fenriro.sdk.ve.domain.EmptyThemeProvider
import com.fenriro.sdk.ve.domain.VideoEditorSizeResolver
import com.fenriro.sdk.ve.effects.watermark.BitmapWatermarkBuilder
import com.fenriro.sdk.ve.effects.watermark.WatermarkBuilder
import com.fenriro.sdk.ve.effects.watermark.WatermarkProvider
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.ve.media.DefaultGifFramesCache
import com.fenriro.sdk.ve.media.FFmpegGifDecoderProvider
import com.fenriro.sdk.ve.media.GifFramesCache
import com.fenriro.sdk.ve.media.ImageGalleryValidator
import com.fenriro.sdk.ve.media.VideoDecoderFactory
import com.fenriro.sdk.ve.media.VideoGalleryResourceValidator
import com.fenriro.sdk.ve.processing.DefaultVideoDecoderFactory
import com.fenriro.sdk.ve.processing.FFmpeg
import com.fenriro.sdk.ve.processing.FFprobe
import com.fenriro.sdk.ve.processing.GifMaker
import com.fenriro.sdk.ve.render.IMaskRendererFactory
import com.fenriro.sdk.ve.render.MaskRenderFactory
import com.fenriro.sdk.ve.util.InternetAvailabilityInterceptor

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

import okhttp3.Interceptor

import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.koin.dsl.onClose

/**
 * DI module for the VE (Video Editor) SDK.
 */
class VeSdkKoinModule {

    /**
     * Definitions are resolved lazily at get() time, so their order here does not matter: the
     * clipping service can name the interceptor declared near the end.
     */
    val module = module {
        // Coroutine dispatchers
        single<CoroutineDispatcher>(named("ioDispatcher")) { Dispatchers.IO }

        // Providers
        single<ThemeProvider> { EmptyThemeProvider() }
        single<AspectRatioProvider> { DefaultAspectRatioProvider() }
        // Built eagerly when Koin starts rather than on first use.
        single<HardwareClassProvider>(createdAtStart = true) { GLHardwareClassProvider() }
        // The bare get() resolves the constructor's one dependency by its parameter type.
        single<MediaResolutionProvider> { GLMediaResolutionProvider(get()) }

        // Connection management
        factory<ConnectionManager> { InternetConnectionManager(androidContext()) }

        // Media processing
        single<MediaSizeResolver> { VideoEditorSizeResolver(get()) }
        // Hands out DefaultVideoDecoderFactory itself rather than constructing a new value, even
        // though it is declared as a factory.
        factory<VideoDecoderFactory> { DefaultVideoDecoderFactory }

        // Effect player
        single<AREffectPlayerProvider> {
            // The three dependencies are singles, so this manager shares the same resolver,
            // resolution and aspect instances as every other consumer.
            SimpleEffectPlayerManager(
                get<MediaSizeResolver>(),
                get<MediaResolutionProvider>(),
                get<AspectRatioProvider>(),
            )
        }

        // Android system services
        single<ContentResolver> { get<Context>().contentResolver }
        // The cast turns a null result from getSystemService into an exception at resolution time.
        single<NotificationManager> { ContextCompat.getSystemService(get(), NotificationManager::class.java) as NotificationManager }

        // URI helper
        single<UriHelper> { UriHelper() }

        // Mask rendering
        single<IMaskRendererFactory> { MaskRenderFactory(get(), get()) }

        // Watermark
        single<WatermarkProvider> {
            // Returns null for every call, so no watermark bitmap is supplied from here.
            object : WatermarkProvider {
                override fun getWatermarkBitmap(): Bitmap? = null
            }
        }

        // SDK compatibility
        single<SDKCompatibilityDetector> { SDKCompatibilityDetectorImpl(get()) }

        // File naming
        single<MediaFileNameHelper> { MediaFileNameHelper() }

        // AI Clipping (AutoCut)
        single<AiClippingJsonParser> { AiClippingJsonParser() }
        single<AiClippingApiService> {
            // Takes the Interceptor registered under the internetAvailabilityInterceptor
            // qualifier.
            AiClippingApiService(get(named("internetAvailabilityInterceptor")), false)
        }
        single<AiClippingDataSource> {
            // Passes the service's autoCutApi rather than the service, plus two dependencies
            // resolved by parameter type.
            AiClippingDataSource(
                androidContext(),
                get<AiClippingApiService>().autoCutApi,
                get(),
                get(),
            )
        }
        // One shared config is used by every get<AiClippingConfig>(), including the
        // autoCutConfigured flag.
        single { AiClippingConfig("", "") }
        single<AiClippingRepository> {
            AiClippingRepository(
                get<ThemeProvider>(),
                get<AiClippingJsonParser>(),
                get<AiClippingDataSource>(),
            )
        }

        // Storage providers
        single<StorageProviderFactory> { VeSdkStorageProviderFactory(androidContext(), get()) }
        // Shares the single StorageProviderFactory with ObjectToFileManager below.
        single<SessionParamsProvider> { VeSdkSessionsParamsProvider(get()) }
        single { ObjectToFileManager(get<StorageProviderFactory>()) }

        // Analytics
        single<AspectsProvider> { EditorAspectProvider() }
        single<InternalSdkAnalytics.InternalAnalyticsEventConverter> { ApiAnalyticsConverter(get()) }

        // FFmpeg
        single { FFmpeg(androidContext()) }
        single { FFprobe(androidContext()) }
        // The bare get() resolves its dependency by parameter type.
        single { ImageSaverHelper(get()) }

        // GIF
        factory { GifMaker(get<FFmpeg>()) }

        // Video rendering parameters
        single { VideoDrawParams(VideoScaleType.CenterInside(VideoBackgroundType.Black)) }
        // Wraps the watermark provider above, so the builder receives whatever that provider
        // returns.
        single<WatermarkBuilder> { BitmapWatermarkBuilder(get<WatermarkProvider>()) }
        // A factory, so each request gets a fresh DurationHelper.
        factory { DurationHelper() }

        // Media validators
        single<DurationExtractor>(named("videoDurationExtractor")) { DurationExtractor(true) }
        // Same type as the video extractor; the two are told apart only by their qualifiers, and
        // the boolean argument is their only construction difference.
        single<DurationExtractor>(named("audioDurationExtractor")) { DurationExtractor(false) }
        // The two validators share the MediaDataGalleryValidator type and are resolved by
        // qualifier.
        single<MediaDataGalleryValidator>(named("videoDataValidator")) { VideoGalleryResourceValidator(get()) }
        single<MediaDataGalleryValidator>(named("imageDataValidator")) { ImageGalleryValidator(get()) }

        // Cache registry (memory pressure handling)
        single<Pair<Context, ComponentCallbacks2>>(
            named("cacheRegistryInitializer"),
            createdAtStart = true
        ) {
            // An anonymous callback, kept in the returned pair so the exact same object can be
            // unregistered later.
            val callback = object : ComponentCallbacks2 {
                override fun onTrimMemory(level: Int) {
                    // Eviction starts at TRIM_MEMORY_RUNNING_LOW: RUNNING_MODERATE is below the
                    // threshold and is ignored, while RUNNING_CRITICAL, UI_HIDDEN and the
                    // background levels are higher and evict.
                    if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
                        CacheRegistry.evictAll()
                    }
                }

                // Configuration changes do not affect the caches.
                override fun onConfigurationChanged(newConfig: Configuration) = Unit

                // Only onTrimMemory drives eviction; the legacy low-memory signal is ignored.
                override fun onLowMemory() = Unit
            }

            val ctx = androidContext()

            // Registration happens at Koin start because of createdAtStart; from then on the
            // context delivers memory callbacks.
            ctx.registerComponentCallbacks(callback)
            // The definition's value is the pair, which gives onClose both the context and the
            // callback.
            ctx to callback
        }.onClose {
            // onClose receives the instance as nullable, so a missing instance skips
            // unregistering.
            if (it == null) {
                return@onClose
            }

            val (ctx, callback) = it

            // Unregisters when the definition is closed, so the context stops calling into the
            // caches after Koin shuts down.
            ctx.unregisterComponentCallbacks(callback)
        }

        // GIF decoder
        single<GifFramesCache> { DefaultGifFramesCache() }
        // Shares the single GifFramesCache with any other consumer of that cache.
        single<GifDecoderProvider> { FFmpegGifDecoderProvider(androidContext(), get()) }
        // Holds no useful value; it exists for its side effect at startup, which also forces the
        // GIF decoder provider and frames cache to be built eagerly.
        single(named("gifDecoderInitializer"), createdAtStart = true) {
            // Registers the GIF decoder provider used by video effects
            VideoEffectsHelper.gifDecoderProvider = get<GifDecoderProvider>()
        }

        // Log listener
        single<ExternalLogListener> {
            // A single listener is shared by every consumer of ExternalLogListener.
            SimpleLogListener()
        }

        // Auto-cut feature flag — true if the clipping config is set and the track loader is allowed
        factory(named("autoCutConfigured")) {
            // A factory, so the flag is recomputed on each request; because of &&, the track
            // loader is resolved only when the config is not empty.
            !get<AiClippingConfig>().isEmpty() && get<AutoCutTrackLoader>().allowed()
        }

        // AutoCut (AI clipping track loader)
        single<AutoCutTrackLoader> { SimpleAutoCutTrackLoader }

        // Network interceptor
        single<Interceptor>(named("internetAvailabilityInterceptor")) {
            // The cast turns a missing connectivity service into an exception at resolution time.
            InternetAvailabilityInterceptor(androidContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        }

        // Bitmap cache
        single<BitmapCache> { BitmapCache() }
    }
}
