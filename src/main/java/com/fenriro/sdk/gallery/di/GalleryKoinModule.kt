/*
 * Registers the gallery's dependencies in a Koin module that callers obtain through the `module`
 * property. Loaders, the preview handler and the config are singletons, while view models and
 * content providers are factories, so each request gets a new instance. A single `PreviewHandler`
 * is injected into the pager, gallery and preview view models, which lets them share preview
 * state. Several values, including `minVideoSourceDuration`, `autoCutConfigured`, the image and
 * video validators and `previewExoPlayer`, are looked up by name, so resolution fails if no
 * definition with that name exists in the graph.
 */
package com.fenriro.sdk.gallery.di

import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import android.app.Application
import com.fenriro.sdk.core.data.EditorMediaContentLoader
import com.fenriro.sdk.core.data.MediaDataGalleryValidationWrapper
import com.fenriro.sdk.core.data.MediaDataGalleryValidator
import com.fenriro.sdk.core.data.autocut.FeatureDurationConfigProvider
import com.fenriro.sdk.core.domain.PreviewVideoPlayer
import com.fenriro.sdk.core.domain.VibrationManager
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.gallery.data.GalleryConfig
import com.fenriro.sdk.gallery.domain.GalleryAiClipping
import com.fenriro.sdk.gallery.domain.GalleryMediaContentLoader
import com.fenriro.sdk.gallery.domain.GalleryMediaContentProvider
import com.fenriro.sdk.gallery.domain.GalleryMediaLoader
import com.fenriro.sdk.gallery.domain.OpenFromGalleryMediaContentProvider
import com.fenriro.sdk.gallery.ui.GalleryPagerViewModel
import com.fenriro.sdk.gallery.ui.GalleryViewModel
import com.fenriro.sdk.gallery.ui.preview.PreviewHandler
import com.fenriro.sdk.gallery.ui.preview.PreviewViewModel
import kotlinx.coroutines.Dispatchers
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

class GalleryKoinModule {
    val module = module {
        single<GalleryMediaLoader> {
            GalleryMediaContentLoader(
                context = get<Application>().applicationContext,
                minVideoSourceDuration = get<Long>(named("minVideoSourceDuration")),
                mediaValidationWrapper = get<MediaDataGalleryValidationWrapper>()
            )
        }

        // Casts the loader singleton instead of building a new loader, so both types resolve to
        // the same object; the cast throws at resolution if that loader does not also implement
        // `EditorMediaContentLoader`.
        single<EditorMediaContentLoader> {
            get<GalleryMediaLoader>() as EditorMediaContentLoader
        }

        single<PreviewHandler> { PreviewHandler() }

        // `GalleryAiClipping` is created inside the factory, so each view model gets its own copy
        // built from the current `autoCutConfigured` flag.
        factory<GalleryPagerViewModel> {
            GalleryPagerViewModel(
                galleryMediaLoader = get<GalleryMediaLoader>(),
                previewHandler = get<PreviewHandler>(),
                mediaValidationWrapper = get<MediaDataGalleryValidationWrapper>(),
                featureDurationConfigProvider = get<FeatureDurationConfigProvider>(),
                aiClipping = GalleryAiClipping(
                    aiClippingConfigured = get<Boolean>(named("autoCutConfigured"))
                )
            )
        }

        single<GalleryConfig> { GalleryConfig() }

        // Heavy gallery work is given `Dispatchers.Default`, and images and videos are checked by
        // separate validators chosen by their qualifiers.
        factory<GalleryViewModel> {
            GalleryViewModel(
                context = androidContext(),
                galleryMediaLoader = get<GalleryMediaLoader>(),
                galleryDispatcher = Dispatchers.Default,
                imageValidator = get<MediaDataGalleryValidator>(named("imageDataValidator")),
                videoValidator = get<MediaDataGalleryValidator>(named("videoDataValidator")),
                vibrationManager = get<VibrationManager>(),
                previewHandler = get<PreviewHandler>(),
                galleryConfig = get<GalleryConfig>()
            )
        }
        // Koin keys definitions by erased class, so the two `ContentFeatureProvider` factories are
        // told apart only by their qualifiers; the trim flag must be supplied as a parameter when
        // this provider is requested.
        factory<ContentFeatureProvider<List<Uri>, Fragment>>(named("mediaDataProvider")) { (isVideoTrimEnabled: Boolean?) ->
            // Video trimming is enabled unless the caller passes false explicitly
            GalleryMediaContentProvider(external = isVideoTrimEnabled ?: true)
        }
        factory<ContentFeatureProvider<List<Uri>, FragmentActivity>>(named("openFromGalleryMediaDataProvider")) {
            OpenFromGalleryMediaContentProvider()
        }

        factory<PreviewViewModel> {
            PreviewViewModel(
                videoPlayer = get<PreviewVideoPlayer>(named("previewExoPlayer")),
                previewHandler = get<PreviewHandler>()
            )
        }
    }
}
