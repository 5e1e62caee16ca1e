/*
 * Registers the video editor UI layer's objects in a Koin container, so that screens and helpers
 * get their collaborators by type, or by type plus a named qualifier, instead of building them.
 * Definitions declared with single produce one lazily created instance per container, shared by
 * every consumer. Definitions declared with factory produce a new instance on every resolution.
 * Shared state therefore flows through the singletons: session helper, media loader, effects
 * lists, undo history, export parameters and template session state. Factory view models, helpers
 * and managers are fresh each time. Declaration order is irrelevant because lambdas run only at
 * resolution, but every type or qualifier requested here must be registered somewhere in the
 * running container, or resolution throws when that object is first built.
 */
package com.fenriro.sdk.veui.di

import android.content.Context
import android.net.Uri
import android.renderscript.RenderScript
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.fenriro.sdk.core.analytics.InternalSdkAnalytics
import com.fenriro.sdk.core.data.AudioPlayer
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.data.EditorMediaContentLoader
import com.fenriro.sdk.core.data.EnabledEffectsProvider
import com.fenriro.sdk.core.data.LastMediaResourceProvider
import com.fenriro.sdk.core.data.MediaContentChangeListener
import com.fenriro.sdk.core.data.MusicPlaybackParams
import com.fenriro.sdk.core.data.OrderProvider
import com.fenriro.sdk.core.data.SecondsDurationFormatter
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.TrackDataValidator
import com.fenriro.sdk.core.data.TrackDataValidatorImpl
import com.fenriro.sdk.core.data.ViewProvider
import com.fenriro.sdk.core.data.autocut.FeatureDurationConfigProvider
import com.fenriro.sdk.core.data.session.SessionParamsProvider
import com.fenriro.sdk.core.data.session.SessionSerializer
import com.fenriro.sdk.core.domain.AndroidVibrationManager
import com.fenriro.sdk.core.domain.DraftConfig
import com.fenriro.sdk.core.domain.ImageConverter
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.domain.VibrationManager
import com.fenriro.sdk.core.ext.NetworkMonitor
import com.fenriro.sdk.core.ext.sortWithOrder
import com.fenriro.sdk.core.media.gallery.SimpleMediaDataProvider
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.EmptyMediaContentProvider
import com.fenriro.sdk.core.ui.EmptyOpenFromGalleryMediaContentProvider
import com.fenriro.sdk.core.ui.PopUpDialogProvider
import com.fenriro.sdk.core.ui.SimpleMusicTrackProvider
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.core.ui.alert.EditorConfirmationDialogProvider
import com.fenriro.sdk.core.ui.widget.blur.BlurImpl
import com.fenriro.sdk.core.ui.widget.blur.IBlur
import com.fenriro.sdk.effects.ve.VideoEffectsHelper
import com.fenriro.sdk.playback.PlayerScaleType
import com.fenriro.sdk.ve.data.DefaultMusicPlaybackParams
import com.fenriro.sdk.ve.data.ObjectToFileManager
import com.fenriro.sdk.ve.data.aiclipping.AiClippingMusicHelper
import com.fenriro.sdk.ve.processing.Equalizer
import com.fenriro.sdk.ve.processing.FFmpegAudioProcessor
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.ExoAudioPlayer
import com.fenriro.sdk.veui.data.ExportParamsHolder
import com.fenriro.sdk.veui.data.GlideImageLoader
import com.fenriro.sdk.veui.data.InterestLoader
import com.fenriro.sdk.veui.data.MaskEffectsComparator
import com.fenriro.sdk.veui.data.StickerLoader
import com.fenriro.sdk.veui.data.VoiceRecorder
import com.fenriro.sdk.veui.data.autocut.AiClippingManager
import com.fenriro.sdk.veui.data.autocut.AiClippingRecommendedSoundHelper
import com.fenriro.sdk.veui.data.autocut.FeatureDurationConfigProviderImpl
import com.fenriro.sdk.veui.data.captions.FenriroCaptionsLoader
import com.fenriro.sdk.veui.data.captions.CaptionsApiService
import com.fenriro.sdk.veui.data.captions.CaptionsLoader
import com.fenriro.sdk.veui.data.session.CameraSessionSerializer
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.data.session.InternalEditorSessionHelper
import com.fenriro.sdk.veui.data.session.SessionFileRepository
import com.fenriro.sdk.veui.data.stickers.GifPickerConfigurations
import com.fenriro.sdk.veui.data.stickers.GiphyApiService
import com.fenriro.sdk.veui.data.stickers.GiphyStickerLoader
import com.fenriro.sdk.veui.data.stickers.StickerKeyProvider
import com.fenriro.sdk.veui.data.templates.TemplatesApiService
import com.fenriro.sdk.veui.data.templates.TemplatesRepository
import com.fenriro.sdk.veui.domain.AdvancedAudioVolumeParamsProvider
import com.fenriro.sdk.veui.domain.CaptionsEffectsRepository
import com.fenriro.sdk.veui.domain.ColorEffectsRepository
import com.fenriro.sdk.veui.domain.ColorGenerator
import com.fenriro.sdk.veui.domain.CoverProvider
import com.fenriro.sdk.veui.domain.DefaultThumbAspectProvider
import com.fenriro.sdk.veui.domain.DraftNameGenerator
import com.fenriro.sdk.veui.domain.EditorEffects
import com.fenriro.sdk.veui.domain.EditorV2EffectsManager
import com.fenriro.sdk.veui.domain.EffectsRepository
import com.fenriro.sdk.veui.domain.GalleryDurationFormatter
import com.fenriro.sdk.veui.domain.RepeatedAudioMaker
import com.fenriro.sdk.veui.domain.StringColorGenerator
import com.fenriro.sdk.veui.domain.TemplateEditorManager
import com.fenriro.sdk.veui.domain.TemplateEditorSessionState
import com.fenriro.sdk.veui.domain.TextEffectParamsProvider
import com.fenriro.sdk.veui.domain.TextEffectRepository
import com.fenriro.sdk.veui.domain.ThumbAspectProvider
import com.fenriro.sdk.veui.domain.ThumbCollectorsCache
import com.fenriro.sdk.veui.domain.TimelineViewProvider
import com.fenriro.sdk.veui.domain.TransitionEffectsRepository
import com.fenriro.sdk.veui.domain.UndoRedoManager
import com.fenriro.sdk.veui.domain.VideoEditorEffectsRepository
import com.fenriro.sdk.veui.domain.VisualEffectsRepository
import com.fenriro.sdk.veui.domain.WavRepeatedAudioMaker
import com.fenriro.sdk.veui.domain.textonvideo.MainTextOnVideoTypefaceProvider
import com.fenriro.sdk.veui.session.EditorSessionProvider
import com.fenriro.sdk.veui.session.VideoTrimmerSessionProvider
import com.fenriro.sdk.veui.ui.InteractionOnVideoAppearanceParamsProvider
import com.fenriro.sdk.veui.ui.TextOnVideoColorProvider
import com.fenriro.sdk.veui.ui.TextOnVideoTypefaceProvider
import com.fenriro.sdk.veui.ui.aiclipping.AiClippingViewModel
import com.fenriro.sdk.veui.ui.cover.CoverImageViewModel
import com.fenriro.sdk.veui.ui.drafts.DraftOptionsDialogProvider
import com.fenriro.sdk.veui.ui.drafts.DraftsViewModel
import com.fenriro.sdk.veui.ui.editing.CaptionsViewModel
import com.fenriro.sdk.veui.ui.editing.ExportHelper
import com.fenriro.sdk.veui.ui.editing.ThumbsHelper
import com.fenriro.sdk.veui.ui.editing.TimelineManager
import com.fenriro.sdk.veui.ui.editing.VideoPlayerStateHelper
import com.fenriro.sdk.veui.ui.editing.VoiceRecorderHelper
import com.fenriro.sdk.veui.ui.editor.EditorBackDialogProvider
import com.fenriro.sdk.veui.ui.editor.EditorViewModel
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2TimelineViewProvider
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel
import com.fenriro.sdk.veui.ui.editor.v2.VideoPreviewV2ViewModel
import com.fenriro.sdk.veui.ui.interaction.InteractionOnVideoViewModel
import com.fenriro.sdk.veui.ui.loading.EditorLoadingDialogProvider
import com.fenriro.sdk.veui.ui.loading.LoadingDialogProvider
import com.fenriro.sdk.veui.ui.sharing.SharingActionHandler
import com.fenriro.sdk.veui.ui.sharing.VideoSharingViewModel
import com.fenriro.sdk.veui.ui.sticker.EditorStickersViewModel
import com.fenriro.sdk.veui.ui.templates.TemplateEditorViewModel
import com.fenriro.sdk.veui.ui.templates.TemplatePreviewViewModel
import com.fenriro.sdk.veui.ui.templates.TemplatesListViewModel
import com.fenriro.sdk.veui.ui.trimmer.DefaultTrimmerActionsProvider
import com.fenriro.sdk.veui.ui.trimmer.LottieThumbLoadingViewProvider
import com.fenriro.sdk.veui.ui.trimmer.TrimmerActionsProvider
import com.fenriro.sdk.veui.ui.trimmer.VideoTrimmerViewModel
import com.fenriro.sdk.veui.ui.voicerecording.AndroidMediaVoiceRecorder
import java.util.Comparator
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Holds the Koin module in a property. The module value is built when the class is constructed,
 * but none of the definition lambdas inside it run until a dependency is first resolved from a
 * started container.
 */
class VeUiSdkKoinModule {
    val module = module {

        // One dialog provider instance is shared for the container's lifetime.
        single<LoadingDialogProvider> {
            EditorLoadingDialogProvider()
        }

        // The first parameter is the image source: a Fragment, a View or a Context
        factory<ImageLoader> { (source: Any) ->
            when(source){
                is Fragment -> GlideImageLoader(fragment = source, bitmapCache = get())
                is View -> GlideImageLoader(view = source, bitmapCache = get())
                is Context -> GlideImageLoader(context = source, bitmapCache = get())
                else -> throw IllegalArgumentException("Illegal source for GlideImageLoader")
            }
        }

        // Shared delay constant of 500 milliseconds, typed as Long by inference.
        // EditorStickersViewModel and InteractionOnVideoViewModel both read it through this
        // qualifier, so a consumer asking for Int under the same name would not match.
        single(named("taskDelayMs")) { 500L }

        // Source video duration for slideshow (in milliseconds)
        single(named("slideShowSourceVideoDurationMs")) {
            // Copies the field from the EditorConfig singleton at first resolution. Because this
            // is a single, that number is kept for the container's lifetime rather than re-read on
            // each request.
            get<EditorConfig>().slideShowSourceVideoDurationMs
        }

        // Declared after the named values that read it; that ordering is fine because Koin runs
        // each lambda only when it is first requested.
        single { EditorConfig() }

        // A factory, so each consumer, for example the trimmer and the classic editor view models,
        // gets its own ExoAudioPlayer bound to the application context.
        factory<AudioPlayer> {
            ExoAudioPlayer(
                context = androidContext()
            )
        }

        // Central session singleton. Its imageLoader is requested with the application context as
        // the parameter; that object is neither a Fragment nor a View, so the ImageLoader factory
        // takes its Context branch. audioTrackHolder uses inject(), which passes a Kotlin Lazy, so
        // the holder is resolved on first access instead of while this singleton is being
        // constructed.
        single<EditorSessionHelper> {
            InternalEditorSessionHelper(
                storageProviderFactory = get(),
                mediaFileNameHelper = get(),
                objectToFileManager = get(),
                imageLoader = get { parametersOf(androidContext()) },
                mediaSizeResolver = get(),
                mediaResolutionProvider = get(),
                audioTrackHolder = inject(),
                uriHelper = get(),
                context = androidContext(),
                musicDataExtractor = get(),
                musicPlaybackParams = get(),
                repeatedAudioMaker = get(),
                draftManager = get(),
                aspectRatioProvider = get(),
                sessionRepository = get(),
                advancedAudioVolumeParamsProvider = get()
            )
        }

        // Binds the interface to the same InternalEditorSessionHelper instance instead of creating
        // a second one. The compiler accepts this only because the helper type returned by get is
        // a subtype of SessionParamsProvider.
        single<SessionParamsProvider> {
            get<EditorSessionHelper>()
        }

        // Minimum source duration comes from the "minVideoSourceDuration" qualifier, which in turn
        // reads EditorConfig, so building this loader also builds EditorConfig if it does not
        // exist yet.
        single {
            EditorMediaContentLoader(
                context = androidContext(),
                minSourceVideoDuration = get(named("minVideoSourceDuration")),
                mediaValidationWrapper = get()
            )
        }

        // This and the next two bindings expose one EditorMediaContentLoader instance under three
        // interfaces. A change made through any of them is seen through the others.
        single<MediaContentChangeListener> { get<EditorMediaContentLoader>() }

        single<LastMediaResourceProvider> { get<EditorMediaContentLoader>() }

        single<SimpleMediaDataProvider> { get<EditorMediaContentLoader>() }

        // Factory, so each request wraps the current EditorConfig singleton in a new provider
        // object.
        factory<FeatureDurationConfigProvider> {
            FeatureDurationConfigProviderImpl(editorConfig = get())
        }

        // Minimum source video duration for the trimmer (in milliseconds)
        single(named("minVideoSourceDuration")) {
            // Evaluated once, at first resolution, and cached like the slideshow duration above.
            get<EditorConfig>().trimmerMinSourceVideoDurationMs
        }

        // Koin keys definitions by class, with generic arguments erased. This definition and the
        // next one share the same type, so only their qualifiers keep them apart, and each
        // qualifier yields its own separate SimpleMusicTrackProvider instance.
        single<ContentFeatureProvider<TrackData, Fragment>>(named("musicTrackProvider")) {
            SimpleMusicTrackProvider()
        }

        // Used by EditorViewModel and AiClippingManager. VideoEditorV2ViewModel uses the
        // "musicTrackProvider" instance instead.
        single<ContentFeatureProvider<TrackData, Fragment>>(named("recommendedSoundsMusicTrackProvider")) {
            SimpleMusicTrackProvider()
        }

        // Requested by the trimmer and V2 editor view models under this qualifier. Being a single,
        // it is created once, on the first of those requests.
        single<ContentFeatureProvider<List<Uri>, Fragment>>(named("mediaDataProvider")) {
            EmptyMediaContentProvider()
        }

        // Distinguished from the Fragment-based provider above only by qualifier, because
        // ContentFeatureProvider's type arguments are erased at runtime.
        single<ContentFeatureProvider<List<Uri>, FragmentActivity>>(named("openFromGalleryMediaDataProvider")) {
            EmptyOpenFromGalleryMediaContentProvider()
        }

        single(named("giphyRating")) {
            // Reads the rating from the GifPickerConfigurations singleton once. That same
            // configuration object is also injected directly into EditorStickersViewModel.
            get<GifPickerConfigurations>().giphyRating
        }
        // Takes the sticker API object out of the GiphyApiService singleton, so this loader and
        // that service share one network client setup. The same loader instance reaches
        // EditorViewModel and EditorV2EffectsManager.
        single<StickerLoader> {
            GiphyStickerLoader(
                apiGiphy = get<GiphyApiService>().giphyStickerApi,
                giphyRating = get(named("giphyRating"))
            )
        }

        single {
            InterestLoader()
        }
        // Factory, so every consumer gets a new reporter object.
        factory<InternalSdkAnalytics.InternalAnalyticsReporter> {
            InternalSdkAnalytics.InternalSdkReporter()
        }

        // Abstract textOnVideo typefaces provider for text overlays
        single<TextOnVideoTypefaceProvider> { MainTextOnVideoTypefaceProvider(get()) }
        // Plain singletons with no dependencies; each is built on its first request.
        single<TextOnVideoColorProvider> { TextOnVideoColorProvider() }

        single<InteractionOnVideoAppearanceParamsProvider> { InteractionOnVideoAppearanceParamsProvider() }

        // Bound to the parameterised interface. Because of erasure, Koin matches it by
        // ColorGenerator alone, so another unqualified ColorGenerator definition would collide
        // with it.
        single<ColorGenerator<String>> { StringColorGenerator() }
        // Builds the effect catalogue once per container. Visual effects are filtered by the
        // "fxEffectsProvider" list and always passed through sortWithOrder, keyed by each effect's
        // localized name string. Transitions are reordered, keyed by id, only when their order
        // list is non-empty; otherwise they keep the order VideoEffectsHelper returns. Speed and
        // equalizer effects are used as returned. Since this is a single, localized names are
        // resolved in the locale active at first resolution.
        single {
            val visualEffects = VideoEffectsHelper.provideVisualEffects(
                androidContext(),
                get<EnabledEffectsProvider>(qualifier = named("fxEffectsProvider")).provide()
            )
            val effectsOrderProvider = get<OrderProvider>(qualifier = named("fxEffectsOrderProvider"))
            // The sort key is the display string from getString, not a resource id. Entries in the
            // order list are therefore compared against text in the current locale.
            val sortedEffects = visualEffects.sortWithOrder(effectsOrderProvider.provide()) {
                androidContext().getString(it.nameRes)
            }

            val transitionsEffects = VideoEffectsHelper.provideTransitionEffects(androidContext())
            val transitionsOrderProvider = get<OrderProvider>(qualifier = named("transitionEffectsOrderProvider"))
            val sortedTransitionsEffects =
                if (transitionsOrderProvider.provide().isNotEmpty()) {
                    transitionsEffects.sortWithOrder(transitionsOrderProvider.provide()) {
                        it.id
                    }
                } else {
                    transitionsEffects
                }

            EditorEffects(
                visual = sortedEffects,
                time = VideoEffectsHelper.takeAvailableSpeedEffects(
                    androidContext()
                ),
                equalizer = VideoEffectsHelper.takeAvailableEqualizerEffects(
                    androidContext()
                ),
                transitions = sortedTransitionsEffects
            )
        }

        // One vibration manager bound to the application context is shared by the trimmer and
        // template editor view models.
        single<VibrationManager> { AndroidVibrationManager(androidContext()) }


        // A new converter is built per request from the shared media size, resolution and aspect
        // ratio providers.
        factory {
            ImageConverter(
                context = androidContext(),
                mediaSizeResolver = get(),
                mediaResolutionProvider = get(),
                aspectRatioProvider = get()
            )
        }

        // Each resolution creates a new RenderScript context from the application context and
        // hands it to a new BlurImpl. Repeated requests therefore create one RenderScript context
        // per request.
        factory<IBlur> {
            val script = RenderScript.create(androidContext())
            BlurImpl(script)
        }

        // Serializes through the EditorSessionHelper singleton, so camera session data and the
        // editor share one helper.
        single<SessionSerializer> {
            CameraSessionSerializer(editorSessionHelper = get<EditorSessionHelper>())
        }

        // Two DurationFormatter implementations are registered below; Koin tells them apart only
        // by qualifier, so callers must always name one.
        single<ConfirmationDialogProvider> { EditorConfirmationDialogProvider() }
        single<MusicPlaybackParams> { DefaultMusicPlaybackParams() }
        single<DurationFormatter>(named("galleryDurationFormatter")) { GalleryDurationFormatter() }
        single<DurationFormatter>(named("secondsDurationFormatter")) { SecondsDurationFormatter() }

        // Same class as the gallery formatter but a separate singleton instance under its own
        // qualifier, used by DraftsViewModel.
        single<DurationFormatter>(named("draftDurationFormatter")) { GalleryDurationFormatter() }

        // Validation depends on the "audioDurationExtractor" qualifier; the trimmer view model
        // requests that same qualifier directly.
        single<TrackDataValidator> {
            TrackDataValidatorImpl(
                audioDurationExtractor = get(named("audioDurationExtractor"))
            )
        }

        // Registered under the star-projected Comparator type. With generics erased, any
        // unqualified get of a Comparator resolves to a new MaskEffectsComparator.
        factory<Comparator<*>> { MaskEffectsComparator() }

        // One WAV-based repeat maker is shared; the session helper receives it through
        // repeatedAudioMaker.
        single<RepeatedAudioMaker> {
            WavRepeatedAudioMaker(
                context = androidContext(),
            )
        }

        // Factory, so each request builds an Equalizer around a dependency resolved by its
        // constructor parameter type.
        factory {
            Equalizer(get())
        }

        // A new Lottie-based view provider is made per request under this qualifier.
        factory<ViewProvider>(named("thumbAnimationView")) {
            LottieThumbLoadingViewProvider()
        }

        // Supplies the draft policy by type. Both EditorViewModel and ExportHelper receive
        // ENABLED_ASK_TO_SAVE through an unqualified get of DraftConfig.
        factory {
            DraftConfig.ENABLED_ASK_TO_SAVE
        }
        // Only EditorViewModel requests this qualifier, so the classic editor player is laid out
        // with FIT_SCREEN_HEIGHT.
        factory(qualifier = named("editorVideoScaleType")) {
            PlayerScaleType.FIT_SCREEN_HEIGHT
        }

        // Two PopUpDialogProvider singletons are registered, this one and "draftOptionsDialog".
        // Neither is unqualified, so a plain get of PopUpDialogProvider would not resolve to
        // either of them. This one is shared by the classic editor, the AI clipping screen and the
        // V2 editor.
        single<PopUpDialogProvider>(named("editorBackDialog")) {
            EditorBackDialogProvider()
        }

        // Resolves the CoverProvider type to its EXTENDED value for any consumer asking without a
        // qualifier.
        single {
            CoverProvider.EXTENDED
        }

        // Two constructor dependencies are resolved by parameter type. The single repository is
        // shared by the trimmer, the classic editor, AI clipping and the V2 effects manager.
        single<EffectsRepository> { VideoEditorEffectsRepository(get(), get())}

        // One recorder is shared; VoiceRecorderHelper receives it through its recorder parameter.
        single<VoiceRecorder> {
            AndroidMediaVoiceRecorder(
                mediaFileNameHelper = get(),
                draftManager = get()
            )
        }

        single<PopUpDialogProvider>(named("draftOptionsDialog")) {
            DraftOptionsDialogProvider()
        }

        // Factory, so each request gets a new generator.
        factory<DraftNameGenerator> {
            DraftNameGenerator()
        }

        // Network access goes through the "internetAvailabilityInterceptor" qualifier, which
        // TemplatesApiService and CaptionsApiService also use.
        single {
            GiphyApiService(
                networkAvailabilityInterceptor = get(named("internetAvailabilityInterceptor")),
                stickerKeyProvider = get()
            )
        }

        // One holder is shared by EditorViewModel, CoverImageViewModel and every ExportHelper, so
        // parameters set by one of them are read by the others.
        single { ExportParamsHolder() }

        single { StickerKeyProvider(get()) }

        // Single configuration object feeding both the "giphyRating" value and
        // EditorStickersViewModel.
        single { GifPickerConfigurations() }

        // Both arguments resolve to the same InternalEditorSessionHelper, once through the
        // SessionParamsProvider alias and once through EditorSessionHelper.
        single {
            EditorSessionProvider(
                sessionParamsProvider = get(),
                sessionHelper = get()
            )
        }

        // Three positional dependencies are resolved purely by the types of the constructor
        // parameters.
        single {
            VideoTrimmerSessionProvider(
                get(),
                get(),
                get()
            )
        }

        // One cache, bound to the application context, is shared by the trimmer, classic editor,
        // cover and V2 preview view models, so thumbnails collected by one are available to the
        // others.
        single { ThumbCollectorsCache(androidContext()) }

        single<ThumbAspectProvider> { DefaultThumbAspectProvider() }

        single<TrimmerActionsProvider>{ DefaultTrimmerActionsProvider() }

        single { SharingActionHandler() }

        // A new trimmer view model is built per request. Its media provider is requested with
        // parametersOf(false) under the "mediaDataProvider" qualifier; since that definition is a
        // single, the instance already created is returned on later requests.
        factory {
            VideoTrimmerViewModel(
                context = androidContext(),
                editorConfig = get(),
                confirmationDialogProvider = get(),
                timelineDurationFormatter = get(named("timelineDurationFormatter")),
                videoDecoderFactory = get(),
                editorSessionHelper = get(),
                draftManager = get(),
                mediaSizeResolver = get(),
                mediaResolutionProvider = get(),
                mediaContentProvider = get<ContentFeatureProvider<List<Uri>, Fragment>>(
                    qualifier = named(
                        "mediaDataProvider"
                    )
                ) { parametersOf(false) },
                audioPlayer = get(),
                aspectsProvider = get(),
                hardwareClassProvider = get(),
                vibrationManager = get(),
                sessionProvider = get(),
                videoPlayerProvider = get(),
                audioDurationExtractor = get(named("audioDurationExtractor")),
                videoDurationExtractor = get(named("videoDurationExtractor")),
                singleVideoMode = get(named("videoEditorSingleVideoMode")),
                thumbAspectProvider = get(),
                thumbCollectorsCache = get(),
                trimmerActionsProvider = get(),
                editorEffects = get(),
                effectsRepository = get(),
                advancedAudioVolumeParamsProvider = get()
            )
        }

        // A new classic editor view model is built per request, wired to the shared session
        // helper, effects, export parameters and thumb cache. It receives the recommended-sounds
        // track provider and a fresh copy of the audio browser bundle on each construction.
        factory {
            EditorViewModel(
                context = androidContext(),
                arEffectHandler = get(),
                sessionHelper = get(),
                stickerLoader = get(),
                maskRenderFactory = get(),
                editorConfig = get(),
                editorEffects = get(),
                stickerKeyProvider = get(),
                typefaceProvider = get(),
                mediaSizeResolver = get(),
                mediaResolutionProvider = get(),
                videoPlayerProvider = get(),
                objectEffectEditorFeatureProvider = get(),
                effectsRepository = get(),
                exportParamsHolder = get(),
                draftManager = get(),
                confirmationDialogProvider = get(),
                colorGenerator = get(),
                draftConfig = get(),
                playerScaleType = get(qualifier = named("editorVideoScaleType")),
                sessionProvider = get(),
                aspectRatioProvider = get(),
                thumbCollectorsCache = get(),
                thumbAspectProvider = get(),
                backDialogProvider = get(named("editorBackDialog")),
                captionsProcess = get(),
                autoCutMusicHelper = get(),
                autoCutConfigured = get(named("autoCutConfigured")),
                advancedAudioVolumeParamsProvider = get(),
                musicDataExtractor = get(),
                audioPlayer = get(),
                durationFormatter = get(named("audioDurationFormatter")),
                musicTrackProvider = get(
                    qualifier = named("recommendedSoundsMusicTrackProvider")
                ),
                trackDataValidator = get(),
                textStyles = get(),
                textRenderManager = get(),
                extraBundle = get(named("audioBrowserExtraBundle")),
                objectToFileManager = get()
            )
        }

        // Image picking is checked through the "imageDataValidator" qualifier, and export
        // parameters are shared with the editor through the ExportParamsHolder singleton.
        factory {
            CoverImageViewModel(
                context = androidContext(),
                sessionHelper = get(),
                exportParamsHolder = get(),
                mediaDataGalleryValidator = get(named("imageDataValidator")),
                actionHandler = get(),
                videoPlayerProvider = get(),
                thumbCollectorsCache = get(),
                editorConfig = get(),
            )
        }

        // Search or loading work is paced with the shared 500 millisecond "taskDelayMs" value.
        factory {
            EditorStickersViewModel(
                stickerLoader = get(),
                taskDelayMs = get(named("taskDelayMs")),
                gifPickerConfigurations = get()
            )
        }

        // The first argument is resolved by its constructor parameter type; the second is the same
        // 500 millisecond delay used by the stickers view model.
        factory {
            InteractionOnVideoViewModel(
                get(),
                get(named("taskDelayMs"))
            )
        }

        // Uses the draft-specific dialog provider and the draft duration formatter. Both must be
        // requested by qualifier because other definitions share their types.
        factory {
            DraftsViewModel(
                draftOptionsDialogProvider = get(qualifier = named("draftOptionsDialog")),
                draftManager = get(),
                draftNameProvider = get(),
                durationFormatter = get(qualifier = named("draftDurationFormatter")),
                confirmationDialogProvider = get()
            )
        }

        factory {
            VideoSharingViewModel(
                exportFlowManager = get()
            )
        }

        // exportHelper and manager are factories, so each AI clipping view model gets its own
        // ExportHelper and AiClippingManager. Those in turn share the singletons they depend on.
        factory {
            AiClippingViewModel(
                videoPlayerProvider = get(),
                confirmationDialogProvider = get(),
                exportHelper = get(),
                manager = get(),
                timelineDurationFormatter = get(named("editorV2DurationFormatter")),
                advancedAudioVolumeParamsProvider = get(),
                mediaResolutionProvider = get(),
                mediaSizeResolver = get(),
                backDialogProvider = get(named("editorBackDialog"))
            )
        }

        // TemplatesRepository is a factory, so each list view model gets a new repository wrapping
        // the single TemplatesApiService. The NetworkMonitor is shared.
        factory {
            TemplatesListViewModel(
                templatesRepository = get(),
                durationFormatter = get(named("editorV2DurationFormatter")),
                networkMonitor = get(),
                templateTrackLoader = get(),
            )
        }

        // Shares the "editorV2DurationFormatter" and NetworkMonitor with the templates list.
        factory {
            TemplatePreviewViewModel(
                durationFormatter = get(named("editorV2DurationFormatter")),
                previewVideoPlayerProvider = get(),
                networkMonitor = get(),
            )
        }

        // resources is read from the application context when the view model is built.
        // templateEditorSessionState is a singleton, while templateEditorManager and exportHelper
        // are factories, so only the session state carries over between view model instances.
        factory {
            TemplateEditorViewModel(
                videoPlayerProvider = get(),
                mediaResolutionProvider = get(),
                mediaSizeResolver = get(),
                durationFormatter = get(named("editorV2DurationFormatter")),
                secondsDurationFormatter = get(named("secondsDurationFormatter")),
                editorConfig = get(),
                thumbsHelper = get(),
                templateEditorManager = get(),
                exportHelper = get(),
                templateEditorSessionState = get(),
                vibrationManager = get(),
                confirmationDialogProvider = get(),
                resources = androidContext().resources
            )
        }

        // Lives for the container's lifetime, so its state survives after the template editor view
        // model that used it is gone.
        single { TemplateEditorSessionState() }

        // A new manager is built per request. Its repositories and EditorEffects are singletons,
        // except the text effects repository, which is a factory and so is also new per manager.
        factory {
            TemplateEditorManager(
                editorEffects = get(),
                context = androidContext(),
                trackLoader = get(),
                arEffectsHandler = get(),
                textEffectsRepository = get(),
                visualEffectsRepository = get(),
                transitionEffectsRepository = get(),
                colorEffectsRepository = get(),
            )
        }

        // A factory around the single API service, so repositories are cheap and all share one
        // service.
        factory {
            TemplatesRepository(get<TemplatesApiService>())
        }

        single {
            TemplatesApiService(get(named("internetAvailabilityInterceptor")))
        }

        factory {
            AiClippingManager(
                context = androidContext(),
                aiClippingMusicHelper = get(),
                aiClippingRepository = get(),
                effectsRepository = get(),
                editorEffects = get(),
                musicTrackProvider = get(
                    qualifier = named(
                        "recommendedSoundsMusicTrackProvider"
                    )
                ),
                editorConfig = get(),
                extraBundle = get(named("audioBrowserExtraBundle")),
                trackDataValidator = get(),
                musicDataExtractor = get(),
                aspectRatioProvider = get(),
                sessionProvider = get()
            )
        }

        // Uses the same interceptor qualifier as the Giphy and templates services.
        single {
            CaptionsApiService(get(named("internetAvailabilityInterceptor")))
        }

        // The single constructor argument is resolved by parameter type, and the loader is shared
        // for the container's lifetime.
        single<CaptionsLoader> {
            FenriroCaptionsLoader(
                get(),
            )
        }

        // The ffmpeg dependency is resolved by type; one processor is shared.
        single {
            FFmpegAudioProcessor(
                ffmpeg = get()
            )
        }

        // This single instance reaches the session helper, the trimmer, the classic editor, AI
        // clipping and both V2 view models, so volume settings held in it are common to all of
        // them.
        single {
            AdvancedAudioVolumeParamsProvider(
                get()
            )
        }

        // One helper is shared; AiClippingManager receives it through aiClippingMusicHelper.
        single<AiClippingMusicHelper> {
            AiClippingRecommendedSoundHelper(
                effectsRepository = get(),
                sessionHelper = get(),
                autoCutThemesRepository = get(),
            )
        }

        // A factory, so every consumer gets its own Bundle, and changing one does not affect
        // another. The Boolean is read from "useLocalAudioBrowserIfV1" on each creation; a value
        // of another type under that name would fail the cast.
        factory(named("audioBrowserExtraBundle")) {
            bundleOf("EXTRA_ENABLE_LOCAL" to get<Boolean>(named("useLocalAudioBrowserIfV1")))
        }

        // A new V2 editor view model is built per request. It receives the "musicTrackProvider"
        // instance, unlike the classic editor's recommended-sounds one. The timeline manager,
        // effects manager and undo/redo manager are singletons, so they are shared with
        // VideoPreviewV2ViewModel and the captions repository.
        factory {
            VideoEditorV2ViewModel(
                mediaResolutionProvider = get(),
                mediaSizeResolver = get(),
                confirmationDialogProvider = get(),
                context = androidContext(),
                editorConfig = get(),
                thumbAspectProvider = get(),
                aspectsProvider = get(),
                timelineDurationFormatter = get(named("editorV2DurationFormatter")),
                videoPlayerHelper = get(),
                exportHelper = get(),
                thumbsHelper = get(),
                mediaContentProvider = get<ContentFeatureProvider<List<Uri>, Fragment>>(
                    qualifier = named(
                        "mediaDataProvider"
                    )
                ) { parametersOf(false) },
                timelineManager = get(),
                musicTrackProvider = get(qualifier = named("musicTrackProvider")),
                trackDataValidator = get(),
                captionsProcess = get(),
                sessionHelper = get(),
                voiceRecorderHelper = get(),
                advancedAudioVolumeParamsProvider = get(),
                extraBundle = get(
                    qualifier = named("audioBrowserExtraBundle")
                ),
                effectsManager = get(),
                undoRedoManager = get(),
                captionsRepository = get(),
                backDialogProvider = get(named("editorBackDialog")),
                sessionProvider = get()
            )
        }

        // All fifteen arguments are resolved positionally by their constructor parameter types.
        // Only unqualified definitions can satisfy them, so each parameter type needs exactly one
        // unqualified binding.
        factory {
            CaptionsViewModel(
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get()
            )
        }

        // Shares timeline, effects, undo and session state with the V2 editor through singletons;
        // only exportHelper is new for each preview view model.
        factory {
            VideoPreviewV2ViewModel(
                mediaResolutionProvider = get(),
                mediaSizeResolver = get(),
                videoPlayerHelper = get(),
                timelineManager = get(),
                effectsManager = get(),
                thumbCollectorsCache = get(),
                thumbAspectProvider = get(),
                sessionHelper = get(),
                aspectRatioProvider = get(),
                exportHelper = get(),
                undoRedoManager = get(),
                confirmationDialogProvider = get()
            )
        }

        // A factory, so each consumer gets a separate repository instance. Consumers built as
        // singletons, such as EditorV2EffectsManager, keep the one they received at their
        // creation.
        factory<TextEffectRepository> {
            TextEffectRepository(
                context = androidApplication().applicationContext,
                textEffectParamsProvider = get(),
                objectToFileManager = get<ObjectToFileManager>(),
            )
        }

        // Single built on the application context and the shared EditorEffects list, so it sees
        // the effect order fixed when EditorEffects was first built.
        single<VisualEffectsRepository> {
            VisualEffectsRepository(
                context = androidApplication().applicationContext,
                editorEffects = get()
            )
        }

        // Same pattern as the visual repository: one instance over the sorted transitions from
        // EditorEffects.
        single<TransitionEffectsRepository>{
            TransitionEffectsRepository(
                context = androidApplication().applicationContext,
                editorEffects = get()
            )
        }

        single<ColorEffectsRepository> { ColorEffectsRepository() }

        // Four dependencies are resolved positionally by parameter type. Being a single, this one
        // provider is shared by every text effect repository and the captions repository.
        single<TextEffectParamsProvider> {
            TextEffectParamsProvider(
                get(),
                get(),
                get(),
                get()
            )
        }

        // context = get() resolves the Context that Koin's Android setup registered, which is the
        // same lookup androidContext() performs. The recorder is the shared VoiceRecorder
        // singleton.
        single {
            VoiceRecorderHelper(
                context = get(),
                recorder = get(),
                videoPlayerHelper = get(),
                effectsManager = get()
            )
        }

        // One player state helper is shared, so the V2 editor, preview and voice recorder helper
        // all observe the same player state.
        single {
            VideoPlayerStateHelper(
                videoPlayerProvider = get(),
                mediaResolutionProvider = get(),
                mediaSizeResolver = get()
            )
        }

        // A new ExportHelper is made per request, but the export parameters, session helper and
        // draft manager it holds are shared. Concurrent helpers therefore act on the same export
        // state.
        factory { ExportHelper(
            context = androidContext(),
            editorConfig = get(),
            sessionHelper = get(),
            draftConfig = get(),
            draftManager = get(),
            exportParamsHolder = get(),
            mediaResolutionProvider = get(),
            mediaSizeResolver = get(),
            sessionProvider = get()
        ) }

        // One timeline manager is shared between the V2 editor and preview, built over the shared
        // effects manager and EditorConfig.
        single {
            TimelineManager(
                effectsManager = get(),
                editorConfig = get()
            )
        }

        // Building this singleton pulls in the text effects repository factory once; later
        // requests for that repository elsewhere get different instances than the one held here.
        single {
            EditorV2EffectsManager(
                context = androidContext(),
                editorEffects = get(),
                arEffectsHandler = get(),
                aspectsProvider = get(),
                musicDataExtractor = get(),
                stickerLoader = get(),
                sessionHelper = get(),
                objectToFileManager = get(),
                effectsRepository = get(),
                textRepository = get(),
                visualEffectRepository = get(),
                transitionEffectsRepository = get(),
                colorEffectsRepository = get()
            )
        }

        // Factory, so the V2 editor and template editor each get their own ThumbsHelper.
        factory { ThumbsHelper(
            editorConfig = get(),
            context = androidContext()
        )
        }

        // Registered only under this qualifier, so a consumer must name it to receive it.
        single<TimelineViewProvider>(named("videoEditingEffectTimelineViewProvider")) {
            VideoEditorV2TimelineViewProvider()
        }

        single { SessionFileRepository() }

        // A single undo/redo history is shared by the V2 editor, the V2 preview and the captions
        // repository. It persists across view model instances until the container is closed.
        single { UndoRedoManager() }

        // Shares the undo history and effects manager with the V2 editor, so caption changes go
        // through the same undo stack.
        single {
            CaptionsEffectsRepository(
                undoRedoManager = get(),
                effectsManager = get(),
                context = androidApplication().applicationContext,
                textEffectParamsProvider = get(),
                textRenderManager = get(),
                editorConfig = get(),
            )
        }

        // One monitor bound to the application context is shared by the templates list and preview
        // view models.
        single<NetworkMonitor> {
            NetworkMonitor(androidContext())
        }
    }
}
