/*
 * Builds the Koin dependency graph for the video-creation flow: camera capture, the editor with
 * its music, object and blur sub-editors, drafts, session export, captions and analytics. A single
 * definition yields one shared instance per Koin container, created on first request unless
 * createdAtStart forces it to be built when the container starts. A factory definition builds a
 * new object on every request. Named qualifiers keep apart several bindings of one type, such as
 * the duration formatters, order providers and duration extractors, and every lookup must use
 * exactly the name its definition was given. Many lookups here, such as EditorConfig,
 * EditorSessionHelper or the ioDispatcher, have no definition in this module, so another module
 * that provides them must be loaded into the same container or resolution throws.
 */
package com.fenriro.sdk.ve.flow.di

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.fenriro.android.sdk.camera.FenriroCameraSdkManagerProvider
import com.fenriro.android.sdk.camera.CameraSdkManagerProvider
import com.fenriro.sdk.arcloud.data.ArEffectsResourceManager
import com.fenriro.sdk.arcloud.data.source.ArEffectsRepositoryProvider
import com.fenriro.sdk.arcloud.data.source.model.EFFECT_TYPE_ID_COLOR
import com.fenriro.sdk.arcloud.data.source.remote.NetworkExceptionProvider
import com.fenriro.sdk.cameraui.data.CameraAREffectHandler
import com.fenriro.sdk.cameraui.data.CameraConfig
import com.fenriro.sdk.cameraui.data.CameraExposureAnimationProvider
import com.fenriro.sdk.cameraui.data.CameraFacingManager
import com.fenriro.sdk.cameraui.data.CameraPreference
import com.fenriro.sdk.cameraui.data.CameraRecordingAnimationProvider
import com.fenriro.sdk.cameraui.data.CameraRecordingModesProvider
import com.fenriro.sdk.cameraui.data.CameraTimerActionProvider
import com.fenriro.sdk.cameraui.data.CameraTimerAnimationProvider
import com.fenriro.sdk.cameraui.data.CameraTimerStateProvider
import com.fenriro.sdk.cameraui.data.CameraTimerUpdateProvider
import com.fenriro.sdk.cameraui.data.CheckableGalleryThumbsHolder
import com.fenriro.sdk.cameraui.data.PipLayoutProvider
import com.fenriro.sdk.cameraui.data.SlideshowVideoDurationProvider
import com.fenriro.sdk.cameraui.data.TextOnMaskHandlerImpl
import com.fenriro.sdk.cameraui.data.session.CameraSessionHelper
import com.fenriro.sdk.cameraui.data.session.InternalCameraSessionHelper
import com.fenriro.sdk.cameraui.domain.CameraMuteMicConfig
import com.fenriro.sdk.cameraui.domain.HandsFreeTimelineDurationFormatter
import com.fenriro.sdk.cameraui.domain.HandsFreeTimerActionProvider
import com.fenriro.sdk.cameraui.domain.HandsFreeTimerDurationFormatter
import com.fenriro.sdk.cameraui.domain.VideoTimeIntervalFormatter
import com.fenriro.sdk.cameraui.session.CameraSessionProvider
import com.fenriro.sdk.cameraui.ui.CameraViewModel
import com.fenriro.sdk.cameraui.ui.alert.CameraResetDialogProvider
import com.fenriro.sdk.cameraui.ui.alert.ResetDialogProvider
import com.fenriro.sdk.core.AREffectPlayerProvider
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.EditorUtilityManager
import com.fenriro.sdk.core.EmptyUtilityManager
import com.fenriro.sdk.core.HardwareClassProvider
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.analytics.EmptyExternalSdkAnalyticsReceiver
import com.fenriro.sdk.core.analytics.ExternalSdkAnalyticsDispatcher
import com.fenriro.sdk.core.analytics.ExternalSdkAnalyticsReceiver
import com.fenriro.sdk.core.analytics.InternalSdkAnalytics
import com.fenriro.sdk.core.data.AnimationProvider
import com.fenriro.sdk.core.data.AudioPlayer
import com.fenriro.sdk.core.data.AudioTrackHolder
import com.fenriro.sdk.core.data.BitmapLoader
import com.fenriro.sdk.core.data.CameraAudioTrackHolder
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.DraftsHelper
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.data.DurationFormatter as DurationFormatterFactory
import com.fenriro.sdk.core.data.EnabledEffectsProvider
import com.fenriro.sdk.core.data.LastMediaResourceProvider
import com.fenriro.sdk.core.data.MediaDataGalleryValidationWrapper
import com.fenriro.sdk.core.data.MediaDataGalleryValidator
import com.fenriro.sdk.core.data.MusicPlaybackParams
import com.fenriro.sdk.core.data.OrderProvider
import com.fenriro.sdk.core.data.StorageProviderFactory
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.TextOnMaskHandler
import com.fenriro.sdk.core.data.TrackDataValidator
import com.fenriro.sdk.core.data.session.SessionExportManager
import com.fenriro.sdk.core.data.session.SessionSerializer
import com.fenriro.sdk.core.domain.ActionHandler
import com.fenriro.sdk.core.domain.ActionPerIntervalHandler
import com.fenriro.sdk.core.domain.AspectRatioProvider
import com.fenriro.sdk.core.domain.EffectPlayerActionDataManager
import com.fenriro.sdk.core.domain.ImageConverter
import com.fenriro.sdk.core.domain.ImageToVideoMaker
import com.fenriro.sdk.core.domain.MediaNavigationProcessor
import com.fenriro.sdk.core.domain.MusicDataExtractor
import com.fenriro.sdk.core.media.DurationExtractor
import com.fenriro.sdk.core.media.MediaFileNameHelper
import com.fenriro.sdk.core.media.gallery.SimpleMediaDataProvider
import com.fenriro.sdk.core.pip.PictureInPictureProvider
import com.fenriro.sdk.core.pip.PictureInPictureSourceParams
import com.fenriro.sdk.core.render.TextRenderManager
import com.fenriro.sdk.core.render.text.TextStyles
import com.fenriro.sdk.core.session.SessionProvider
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.R
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.effects.ve.VideoEffectsHelper
import com.fenriro.sdk.export.data.ExportBundleProvider
import com.fenriro.sdk.export.data.ExportSessionHelper
import com.fenriro.sdk.ve.flow.FenriroEffectPlayerActionDataManager
import com.fenriro.sdk.ve.flow.DefaultExternalDraftInterceptor
import com.fenriro.sdk.ve.flow.ExportResultHandler
import com.fenriro.sdk.ve.flow.ExternalDraftInterceptor
import com.fenriro.sdk.ve.flow.VideoCreationViewModel
import com.fenriro.sdk.ve.flow.VideoSharingActionHandler
import com.fenriro.sdk.ve.flow.export.ExtendedExportBundleProvider
import com.fenriro.sdk.ve.flow.mediacontent.EditorMediaContentObserver
import com.fenriro.sdk.ve.flow.mediacontent.MediaContentObserver
import com.fenriro.sdk.ve.flow.music.MusicDataExtractorImpl
import com.fenriro.sdk.ve.flow.music.TimelineMusicEditorLauncher
import com.fenriro.sdk.ve.flow.objecteditor.ObjectEffectEditorFeature
import com.fenriro.sdk.ve.flow.provider.DefaultCameraTimerAnimationProvider
import com.fenriro.sdk.ve.flow.provider.DefaultEnabledFxEffectsProvider
import com.fenriro.sdk.ve.flow.provider.DefaultFxOrderProvider
import com.fenriro.sdk.ve.flow.provider.DefaultTimerStateProvider
import com.fenriro.sdk.ve.flow.provider.DraftsContentProvider
import com.fenriro.sdk.ve.flow.provider.EmptyCameraTimerUpdateProvider
import com.fenriro.sdk.ve.flow.provider.EmptyOrderProvider
import com.fenriro.sdk.ve.flow.provider.RecordButtonAnimationProvider
import com.fenriro.sdk.ve.flow.provider.SimpleExposureAnimationProvider
import com.fenriro.sdk.ve.flow.session.DraftManagerImpl
import com.fenriro.sdk.ve.flow.session.DraftsHelperImpl
import com.fenriro.sdk.ve.flow.session.FlowExportSessionHelper
import com.fenriro.sdk.ve.flow.session.SessionManager
import com.fenriro.sdk.ve.flow.session.serializer.FolderSessionExportManager
import com.fenriro.sdk.ve.flow.session.serializer.SessionExportManagerType
import com.fenriro.sdk.ve.flow.session.serializer.ZipSessionExportManager
import com.fenriro.sdk.ve.pip.ExoPlayerPictureInPictureProvider
import com.fenriro.sdk.veui.data.EditorAREffectHandler
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.MusicEditorLauncher
import com.fenriro.sdk.veui.data.ObjectEffectEditorFeatureProvider
import com.fenriro.sdk.veui.data.analytics.FenriroAnalyticConverter
import com.fenriro.sdk.veui.data.blur.BlurEditorActionProvider
import com.fenriro.sdk.veui.data.captions.CaptionResultsParser
import com.fenriro.sdk.veui.data.captions.CaptionsApiService
import com.fenriro.sdk.veui.data.captions.CaptionsProcess
import com.fenriro.sdk.veui.data.captions.CaptionsProcessor
import com.fenriro.sdk.veui.data.music.DefaultVoiceRecordTimerAnimationProvider
import com.fenriro.sdk.veui.data.music.EditMusicExoPlayer
import com.fenriro.sdk.veui.data.music.EqualizerEffectsHandler
import com.fenriro.sdk.veui.data.music.MusicEditorActionProvider
import com.fenriro.sdk.veui.data.music.MusicEditorConfig
import com.fenriro.sdk.veui.data.music.MusicTimelineViewProviderImpl
import com.fenriro.sdk.veui.data.`object`.ObjectEditorConfig
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.data.stickers.StickerKeyProvider
import com.fenriro.sdk.veui.domain.EditorEffects
import com.fenriro.sdk.veui.domain.TimelineViewProvider
import com.fenriro.sdk.veui.domain.managers.StoriesMaker
import com.fenriro.sdk.veui.domain.utils.AudioDurationFormatter
import com.fenriro.sdk.veui.domain.utils.EditorV2DurationFormatter
import com.fenriro.sdk.veui.domain.utils.MusicTrimmerDurationFormatter
import com.fenriro.sdk.veui.domain.utils.TimelineDurationFormatter
import com.fenriro.sdk.veui.session.EditorSessionProvider
import com.fenriro.sdk.veui.session.VideoTrimmerSessionProvider
import com.fenriro.sdk.veui.ui.TextOnVideoColorProvider
import com.fenriro.sdk.veui.ui.blur.BlurEffectEditorViewModel
import com.fenriro.sdk.veui.ui.music.EditMusicPlayer
import com.fenriro.sdk.veui.ui.music.MusicEditorViewModel
import com.fenriro.sdk.veui.ui.`object`.ObjectEffectEditorViewModel
import com.fenriro.sdk.veui.ui.`object`.data.ObjectEditorActionProvider
import com.fenriro.sdk.veui.ui.`object`.data.ObjectEffectTimelineViewProviderImpl
import com.fenriro.sdk.veui.ui.sharing.SharingActionHandler
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Holds the module as a property, so each VeFlowKoinModule instance creates its own Module object
 * at construction; callers hand module to Koin when starting or loading modules.
 */
class VeFlowKoinModule {

    /**
     * The order of definitions in this block does not affect resolution, because each lambda runs
     * only when its type is requested. For example, prioritizedMasks is declared near the end but
     * is used by handlers declared above it.
     */
    val module = module {

        single<MusicEditorLauncher> { TimelineMusicEditorLauncher() }
        // Every argument is resolved once, when the first CameraSessionHelper is requested, and
        // then kept for the life of the container. lastSessionProvider is fetched with the
        // explicit type EditorSessionHelper, so the editor's session helper serves as the source
        // of the last session. The duration extractor must be looked up by the
        // videoDurationExtractor name, because an audio extractor of the same type exists under
        // another name.
        single<CameraSessionHelper> {
            InternalCameraSessionHelper(
                draftManager = get(),
                mediaFileNameHelper = get(),
                lastSessionProvider = get<EditorSessionHelper>(),
                audioTrackHolder = get(),
                mediaSizeResolver = get(),
                mediaResolutionProvider = get(),
                aspectRatioProvider = get(),
                sessionSerializer = get(),
                context = androidContext(),
                videoDurationExtractor = get(qualifier = named("videoDurationExtractor")),
            )
        }
        // The SessionSerializer is passed explicitly by type. Because this is a single, every
        // AudioTrackHolder request, including the one CameraViewModel makes, receives the same
        // holder, so track state set on the camera screen is visible to later consumers.
        single<AudioTrackHolder> {
            CameraAudioTrackHolder(get<SessionSerializer>())
        }

        // The music, object and camera configs are singles, so any state they hold is shared by
        // every consumer, for example CameraFacingManager and TextOnMaskHandlerImpl both read the
        // same CameraConfig.
        single<MusicEditorConfig> { MusicEditorConfig() }

        single<ObjectEditorConfig> { ObjectEditorConfig() }

        single<CameraConfig> { CameraConfig() }

        // Unlike the other configs, this one is a factory, so each CameraViewModel gets its own
        // CameraMuteMicConfig and no mute state is shared between camera screens.
        factory { CameraMuteMicConfig() }

        // A fresh holder is built per request, so checked gallery thumbnails do not carry over
        // between screens. Its dispatcher must come from the ioDispatcher name, not from an
        // unnamed CoroutineDispatcher.
        factory {
            CheckableGalleryThumbsHolder(
                get<SimpleMediaDataProvider>(),
                get<CoroutineDispatcher>(named("ioDispatcher")),
            )
        }

        // Orders mask directory names by String.compareTo, which compares UTF-16 code units. For
        // example, "Background" sorts before "Beauty" because 'a' is below 'e', and "Zebra" sorts
        // before "apple" because every uppercase ASCII letter is below every lowercase one.
        factory<Comparator<String>>(named("maskDirEffectsComparator")) {
            Comparator { o1, o2 -> o1.compareTo(o2) }
        }

        // The timer update provider is bound to an empty implementation as a single, so every
        // camera screen shares it.
        single<CameraTimerUpdateProvider> { EmptyCameraTimerUpdateProvider() }

        // Inside a definition lambda, this is the Koin Scope, so the provider receives the scope
        // itself and can resolve its own dependencies later rather than taking them all here.
        single<SlideshowVideoDurationProvider> { EditorSlideshowVideoDurationProvider(this) }

        // createdAtStart makes Koin build the draft manager when the container starts, not on
        // first use. Drafts are rooted in the application's internal filesDir, taken from the
        // Application bound in the container. The two inject() arguments are Lazy, so those
        // dependencies are resolved only on first access, not while the manager is built at start.
        single<DraftManager>(createdAtStart = true) {
            DraftManagerImpl(
                get<Application>().applicationContext.filesDir,
                get(),
                inject(),
                inject(),
                get(),
                androidContext(),
            )
        }

        // The draft manager also serves as the storage provider factory
        single<StorageProviderFactory> { get<DraftManager>() as StorageProviderFactory }

        // One loader serves the whole container, reading bundled assets through the Application's
        // AssetManager and using the Application's cacheDir as cache storage.
        single {
            BitmapLoader(
                assetManager = get<Application>().assets,
                cacheStorage = get<Application>().cacheDir
            )
        }
        // This is a factory, so each camera screen gets a fresh handler. The AR effects repository
        // is built per instance from the "prioritizedMasks" set defined below. External effects
        // are read from the ArEffectsResourceManager storage directory, the same path that
        // FenriroEffectPlayerActionDataManager uses.
        factory<CameraAREffectHandler> {
            // Besides the fresh handler, each resolution calls provide again with the
            // prioritizedMasks set, and it reads fenriroMasksAssetsPath from the shared
            // CameraConfig at that moment. So a handler created later sees the config value
            // current when it is made. The color and mask order providers are the named singles
            // declared below, which are both EmptyOrderProvider here.
            CameraAREffectHandler(
                context = get(),
                sdkManagerProvider = get(),
                maskEffectsAssetsPath = get<CameraConfig>().fenriroMasksAssetsPath,
                arEffectsRepository = get<ArEffectsRepositoryProvider>().provide(get(qualifier = named("prioritizedMasks"))),
                colorFilterOrderProvider = get(qualifier = named("colorFilterOrderProvider")),
                maskOrderProvider = get(qualifier = named("maskOrderProvider")),
                ioDispatcher = get(qualifier = named("ioDispatcher")),
                effectPlayerActionDataManager = get(),
                externalSdkAnalyticsDispatcher = get(),
                storageEffectsDir = get<ArEffectsResourceManager>().storageEffectsDir.path
            )
        }
        // One instance serves every EffectPlayerActionDataManager request. It shares the
        // ArEffectsResourceManager storage path with the camera handler and converts images
        // through the container's ImageConverter.
        single<EffectPlayerActionDataManager> {
            FenriroEffectPlayerActionDataManager(
                context = get(),
                storageEffectsDir = get<ArEffectsResourceManager>().storageEffectsDir.path,
                imageConverter = get<ImageConverter>(),
            )
        }
        // The editor handler uses the same prioritizedMasks set and the same named order providers
        // as the camera handler. The literal "Beauty" passed as maskBeauty is the same string as
        // an entry in prioritizedMasks, so renaming one without the other makes them differ. It
        // takes no IO dispatcher or storage directory, unlike the camera handler.
        factory<EditorAREffectHandler> {
            EditorAREffectHandler(
                context = get(),
                colorEffectTypeId = EFFECT_TYPE_ID_COLOR,
                maskBeauty = "Beauty",
                arEffectsRepository = get<ArEffectsRepositoryProvider>().provide(get(qualifier = named("prioritizedMasks"))),
                colorFilterOrderProvider = get(qualifier = named("colorFilterOrderProvider")),
                maskOrderProvider = get(qualifier = named("maskOrderProvider")),
                colorGenerator = get(),
                externalSdkAnalyticsDispatcher = get(),
            )
        }

        // The object-effect editor feature is a single, so every consumer of
        // ObjectEffectEditorFeatureProvider shares one instance.
        single<ObjectEffectEditorFeatureProvider> { ObjectEffectEditorFeature() }

        // The list of available equalizer effects is computed again from VideoEffectsHelper on
        // every request, because this is a factory. The normal-state background drawable comes
        // from the core UI resources class imported as R.
        factory<EqualizerEffectsHandler> {
            EqualizerEffectsHandler(
                effects = VideoEffectsHelper.takeAvailableEqualizerEffects(androidContext()),
                context = get(),
                bgNormalEffectRes = R.drawable.bg_effect_normal_new,
            )
        }

        // Like the slideshow provider, this receives the Koin Scope through this, so it can look
        // up what it needs after construction.
        single<PipLayoutProvider> {
            DefaultPipLayoutProvider(this)
        }

        // CameraPreference is built from the one unnamed dependency its constructor asks for.
        // CameraFacingManager combines it with the shared CameraConfig, and both are singles, so
        // all camera screens see the same facing state.
        single<CameraPreference> { CameraPreference(get()) }
        single { CameraFacingManager(cameraConfig = get(), cameraPreference = get()) }
        // The converter is the object that the background job declared next resolves, so creating
        // it and its serializer and aspect provider happens off the thread that starts Koin.
        single<InternalSdkAnalytics.InternalAnalyticsEventConverter> {
            FenriroAnalyticConverter(
                sessionSerializer = get(),
                aspectsProvider = get(),
            )
        }
        // Initializes analytics in the background at startup
        single(named("analyticsInitializer"), createdAtStart = true) {
            // The single holds the returned Job, not the converter. createdAtStart builds it as
            // soon as the container starts, and the launched coroutine only forces the converter
            // singleton into existence on the IO dispatcher. Anything that requests the converter
            // before the job finishes resolves it on its own thread instead.
            GlobalScope.launch(CoroutineDispatcherProvider.IO) {
                get<InternalSdkAnalytics.InternalAnalyticsEventConverter>()
            }
        }

        // The camera session provider is a single that reads session parameters from the
        // container. It is the same instance SessionManager and the export manager's provider list
        // receive.
        single { CameraSessionProvider(sessionParamsProvider = get()) }
        // SessionManager ties together the camera, trimmer and editor session providers, both
        // session helpers, the draft manager and the undo/redo manager. Because it is a single,
        // all of these are captured once at first resolution.
        single {
            SessionManager(
                cameraSessionHelper = get(),
                editorSessionProvider = get(),
                videoTrimmerSessionProvider = get(),
                cameraSessionProvider = get(),
                editorSessionHelper = get(),
                context = androidContext(),
                draftManager = get(),
                undoRedoManager = get(),
            )
        }
        // The drafts helper is a single built from the Android context and one further dependency
        // resolved by its constructor type.
        single<DraftsHelper> { DraftsHelperImpl(androidContext(), get()) }
        // The lambda is evaluated on every request, so it reflects CameraConfig at that time. For
        // example, supportsMultiRecords true yields false here, and false yields true.
        factory(named("videoEditorSingleVideoMode")) {
            !get<CameraConfig>().supportsMultiRecords
        }
        // The reset dialog provider is a single, so CameraViewModel instances share one provider
        // that holds the context it was built with.
        single<ResetDialogProvider> {
            CameraResetDialogProvider(
                context = get(),
            )
        }
        single<CameraRecordingModesProvider> {
            DefaultCameraRecordingModesProvider()
        }
        // A new drafts content provider per request, exposed under the draftsContentProvider name
        // with its generic types Draft and FragmentActivity. The VideoCreationViewModel lookup
        // must match both the name and these types.
        factory<ContentFeatureProvider<Draft, FragmentActivity>>(qualifier = named("draftsContentProvider")) {
            DraftsContentProvider()
        }

        // Utility management is bound to an empty implementation as a single.
        single<EditorUtilityManager> {
            EmptyUtilityManager()
        }

        // The color filter and mask order providers are empty implementations, and both AR effect
        // handlers and nothing else here read them. Only the FX effects name gets a non-empty
        // default ordering, and the transition name is empty as well.
        single<OrderProvider>(named("colorFilterOrderProvider")) {
            EmptyOrderProvider()
        }
        single<OrderProvider>(named("maskOrderProvider")) {
            EmptyOrderProvider()
        }
        single<OrderProvider>(named("fxEffectsOrderProvider")) {
            DefaultFxOrderProvider()
        }
        single<OrderProvider>(named("transitionEffectsOrderProvider")) {
            EmptyOrderProvider()
        }

        // Enabled FX effects come from the default provider and must be looked up with the
        // fxEffectsProvider name.
        single<EnabledEffectsProvider>(named("fxEffectsProvider")) {
            DefaultEnabledFxEffectsProvider()
        }

        // ActionHandler is a factory, so every consumer gets its own per-interval handler and no
        // interval state is shared.
        factory<ActionHandler> { ActionPerIntervalHandler() }

        // The first three formatters need the Android context and are rebuilt on every request.
        factory<DurationFormatter>(named("handsFreeTimelineDurationFormatter")) {
            HandsFreeTimelineDurationFormatter(androidContext())
        }
        factory<DurationFormatter>(named("handsFreeTimerDurationFormatter")) {
            HandsFreeTimerDurationFormatter(androidContext())
        }
        factory<DurationFormatter>(named("videoTimeIntervalFormatter")) {
            VideoTimeIntervalFormatter(androidContext())
        }
        // DurationFormatterFactory is only an import alias of DurationFormatter, so this binding
        // constructs the base DurationFormatter class directly.
        factory<DurationFormatter>(named("cameraTimelineDurationFormatter")) {
            DurationFormatterFactory()
        }
        // The music trimmer formatter is a single while the audio one below is a factory, so only
        // the single ones are shared between view models.
        single<DurationFormatter>(named("musicTrimmerDurationFormatter")) {
            MusicTrimmerDurationFormatter()
        }
        factory<DurationFormatter>(named("audioDurationFormatter")) {
            AudioDurationFormatter()
        }
        // The timeline formatter is a single and is shared by the music, object and blur editor
        // view models, which all request it by this name.
        single<DurationFormatter>(named("timelineDurationFormatter")) {
            TimelineDurationFormatter()
        }
        single<DurationFormatter>(named("editorV2DurationFormatter")) {
            EditorV2DurationFormatter()
        }

        // As declared here, the type is always ZIP, so the when below builds
        // ZipSessionExportManager.
        factory<SessionExportManagerType> {
            SessionExportManagerType.ZIP
        }
        // The export manager is rebuilt on every request, and that includes a new provide call on
        // the AR effects repository provider. The providers are listed in the order camera,
        // trimmer, editor, and both branches receive this same list.
        factory<SessionExportManager> {
            val sessionProviders = listOf<SessionProvider<*>>(
                get<CameraSessionProvider>(),
                get<VideoTrimmerSessionProvider>(),
                get<EditorSessionProvider>(),
            )
            // The two branches pass the same thirteen arguments in the same positional order, so
            // changing the type only switches which manager class is built. The arguments are
            // positional, so a change to either constructor's parameter order must be matched
            // here.
            when (get<SessionExportManagerType>()) {
                SessionExportManagerType.ZIP -> ZipSessionExportManager(
                    androidContext(),
                    get<DraftManager>(),
                    get<CameraSessionHelper>(),
                    get<EditorSessionHelper>(),
                    sessionProviders,
                    get<EditorEffects>(),
                    get<MediaSizeResolver>(),
                    get<MediaResolutionProvider>(),
                    get<AspectRatioProvider>(),
                    get<ArEffectsRepositoryProvider>().provide(get(qualifier = named("prioritizedMasks"))),
                    get<TrackDataValidator>(),
                    get<MediaDataGalleryValidator>(named("videoDataValidator")),
                    get<TextOnVideoColorProvider>(),
                )
                SessionExportManagerType.FOLDER -> FolderSessionExportManager(
                    androidContext(),
                    get<DraftManager>(),
                    get<CameraSessionHelper>(),
                    get<EditorSessionHelper>(),
                    sessionProviders,
                    get<EditorEffects>(),
                    get<MediaSizeResolver>(),
                    get<MediaResolutionProvider>(),
                    get<AspectRatioProvider>(),
                    get<ArEffectsRepositoryProvider>().provide(get(qualifier = named("prioritizedMasks"))),
                    get<TrackDataValidator>(),
                    get<MediaDataGalleryValidator>(named("videoDataValidator")),
                    get<TextOnVideoColorProvider>(),
                )
            }
        }
        // CaptionsProcessor is a single, so the audio processor, loader, parser and editor config
        // it gets are fixed at first use. The parser resolves to the CaptionResultsParser single
        // declared below.
        single<CaptionsProcessor> {
            CaptionsProcessor(
                context = get(),
                audioProcessor = get(),
                loader = get(),
                parser = get(),
                editorConfig = get(),
            )
        }
        // CaptionsProcess combines the session helper with the single CaptionsProcessor.
        // ObjectEffectEditorViewModel requests it as captionsProcess, so every object editor
        // shares one captions pipeline.
        single<CaptionsProcess> {
            CaptionsProcess(
                sessionHelper = get(),
                captionsProcessor = get(),
            )
        }

        // Text styles and the text render manager are singles passed to every
        // ObjectEffectEditorViewModel. The render manager reads fonts or other assets through the
        // application's AssetManager.
        single { TextStyles() }

        single { TextRenderManager(assetManager = androidContext().assets) }

        single { CaptionResultsParser() }
        // The default draft interceptor is a single handed to VideoCreationViewModel.
        single<ExternalDraftInterceptor> { DefaultExternalDraftInterceptor() }
        // A fresh view model per request, while most of its dependencies are container singles.
        // The video and image validators and the IO dispatcher are selected by name.
        // captionsApiServiceInitializer is fetched with the explicit type CaptionsApiService, and
        // media content comes from the openFromGalleryMediaDataProvider name.
        factory {
            VideoCreationViewModel(
                context = get(),
                mediaContentObserver = get(),
                editorConfig = get(),
                coverProvider = get(),
                musicEditorLauncher = get(),
                publishManager = get(),
                effectsRepository = get(),
                sessionHelper = get(),
                sdkCompatibilityDetector = get(),
                cameraAudioTrackHolder = get(),
                videoValidator = get(named("videoDataValidator")),
                imageValidator = get(named("imageDataValidator")),
                logInterceptor = get(),
                dispatcher = get(named("ioDispatcher")),
                sessionManager = get(),
                draftManager = get(),
                draftsContentProvider = get(qualifier = named("draftsContentProvider")),
                exportFlowManager = get(),
                mediaContentProvider = get(qualifier = named("openFromGalleryMediaDataProvider")),
                imageToVideoMaker = get(),
                confirmationDialogProvider = get(),
                loadingDialogProvider = get(),
                thumbCollectorsCache = get(),
                videoPlayerProvider = get(),
                externalDraftInterceptor = get(),
                captionsApiServiceInitializer = get<CaptionsApiService>(),
                externalSdkAnalyticsDispatcher = get(),
                exportParamsHolder = get(),
                bitmapCache = get(),
                undoRedoManager = get(),
                templateEditorSessionState = get(),
            )
        }

        // Callers must pass parametersOf(pipParams, bundle) in this order, because Koin
        // destructures the parameters by position. The caller's Bundle is changed in place:
        // EXTRA_ENABLE_LOCAL is set from the useLocalAudioBrowserIfV1 Boolean before the view
        // model sees it.
        factory { (pipParams: PictureInPictureSourceParams, bundle: Bundle) ->
            bundle.putBoolean("EXTRA_ENABLE_LOCAL", get<Boolean>(named("useLocalAudioBrowserIfV1")))
            // The arguments are positional, so their order must match the CameraViewModel
            // constructor exactly. Each call builds a new CameraAREffectHandler,
            // CheckableGalleryThumbsHolder and CameraMuteMicConfig, because those are factories.
            // The mediaDataProvider lookup forwards parametersOf(true) to its own definition. Two
            // EditorConfig values, supportsTrimRecordedVideo and maxMediaSources, are read once at
            // construction.
            CameraViewModel(
                get<CameraConfig>(),
                get<EditorConfig>().supportsTrimRecordedVideo,
                get<ConfirmationDialogProvider>(),
                get<TrackDataValidator>(),
                get<CameraTimerActionProvider>(),
                get<CameraTimerStateProvider>(),
                get<ResetDialogProvider>(),
                pipParams,
                androidApplication().applicationContext,
                get<CameraAREffectHandler>(),
                get<CameraSessionHelper>(),
                get<AudioTrackHolder>(),
                get<AudioPlayer>(),
                get<LastMediaResourceProvider>(),
                get<ImageToVideoMaker>(),
                get<MediaSizeResolver>(),
                get<MediaResolutionProvider>(),
                get<SlideshowVideoDurationProvider>(),
                get<HardwareClassProvider>(),
                get<ContentFeatureProvider<TrackData, Fragment>>(named("musicTrackProvider")),
                get<ContentFeatureProvider<List<Uri>, Fragment>>(named("mediaDataProvider")) { parametersOf(true) },
                get<MusicPlaybackParams>(),
                get<CheckableGalleryThumbsHolder>(),
                get<CameraFacingManager>(),
                get<MediaDataGalleryValidator>(named("videoDataValidator")),
                get<MediaDataGalleryValidator>(named("imageDataValidator")),
                get<PipLayoutProvider>(),
                get<EditorConfig>().maxMediaSources,
                get<SimpleMediaDataProvider>(),
                get<CameraMuteMicConfig>(),
                get<DurationExtractor>(named("videoDurationExtractor")),
                get<DurationExtractor>(named("audioDurationExtractor")),
                get<AspectRatioProvider>(),
                get<CameraRecordingModesProvider>(),
                get<CameraSdkManagerProvider>(),
                bundle,
                get<MediaFileNameHelper>(),
            )
        }

        // Each music editor gets a fresh EditMusicPlayer, EqualizerEffectsHandler and
        // MusicEditorActionProvider, since those are factories. The track provider, both
        // formatters, the player scale type and the extra bundle must be fetched by their names.
        factory {
            MusicEditorViewModel(
                context = get(),
                videoPlayerProvider = get(),
                maskRenderFactory = get(),
                effectRepository = get(),
                equalizer = get(),
                equalizerEffectsHandler = get(),
                musicTrackProvider = get(named("musicTrackProvider")),
                musicEditorConfig = get(),
                editMusicPlayer = get(),
                musicDataExtractor = get(),
                voiceRecorder = get(),
                mediaSizeResolver = get(),
                mediaResolutionProvider = get(),
                vibrationManager = get(),
                timelineDurationFormatter = get(qualifier = named("timelineDurationFormatter")),
                trimmerDurationFormatter = get(qualifier = named("musicTrimmerDurationFormatter")),
                sessionHelper = get(),
                playerScaleType = get(qualifier = named("editorVideoScaleType")),
                aspectRatioProvider = get(),
                thumbAspectProvider = get(),
                thumbCollectorsCache = get(),
                draftManager = get(),
                trackDataValidator = get(),
                confirmationDialogProvider = get(),
                audioTrackHolder = get(),
                pipVolumeParamsProvider = get(),
                actionsProvider = get(),
                extraBundle = get(qualifier = named("audioBrowserExtraBundle"))
            )
        }

        // ObjectEffectEditorViewModel shares the timeline formatter, CaptionsProcess, TextStyles
        // and TextRenderManager singles with other consumers. Each instance gets a new action
        // provider, because its definition below is a factory.
        factory {
            ObjectEffectEditorViewModel(
                context = get(),
                videoPlayerProvider = get(),
                maskRenderFactory = get(),
                effectsRepository = get(),
                mediaSizeResolver = get(),
                vibrationManager = get(),
                timelineDurationFormatter = get(qualifier = named("timelineDurationFormatter")),
                sessionHelper = get(),
                mediaResolutionProvider = get(),
                playerScaleType = get(qualifier = named("editorVideoScaleType")),
                aspectRatioProvider = get(),
                thumbAspectProvider = get(),
                editorConfig = get<EditorConfig>(),
                actionsProvider = get(),
                objectEditorConfig = get<ObjectEditorConfig>(),
                stickerLoader = get(),
                confirmationDialogProvider = get(),
                thumbCollectorsCache = get(),
                colorProvider = get(),
                typefaceProvider = get(),
                captionsProcess = get(),
                connectionManager = get(),
                textStyles = get(),
                textRenderManager = get(),
                objectToFileManager = get(),
            )
        }

        // The blur editor mirrors the object editor's player, timeline and thumbnail wiring, but
        // it has no caption, text or sticker dependencies.
        factory {
            BlurEffectEditorViewModel(
                context = get(),
                videoPlayerProvider = get(),
                maskRenderFactory = get(),
                effectsRepository = get(),
                mediaSizeResolver = get(),
                vibrationManager = get(),
                timelineDurationFormatter = get(qualifier = named("timelineDurationFormatter")),
                sessionHelper = get(),
                mediaResolutionProvider = get(),
                playerScaleType = get(qualifier = named("editorVideoScaleType")),
                aspectRatioProvider = get(),
                thumbAspectProvider = get(),
                objectEditorConfig = get<ObjectEditorConfig>(),
                confirmationDialogProvider = get(),
                actionsProvider = get(),
                thumbCollectorsCache = get(),
                objectToFileManager = get(),
            )
        }

        // The object editor's action provider combines the shared editor and object editor configs
        // with the sticker key provider. It is rebuilt each time, so it reads the configs as they
        // are at construction.
        factory<ObjectEditorActionProvider> {
            ObjectEditorActionProvider(
                editorConfig = get<EditorConfig>(),
                objectEditorConfig = get<ObjectEditorConfig>(),
                stickerKeyProvider = get<StickerKeyProvider>(),
            )
        }

        // Queries the available equalizer effects again on each request and passes the list to the
        // MusicEditorActionProvider constructor through a function reference.
        factory<MusicEditorActionProvider> {
            VideoEffectsHelper
                .takeAvailableEqualizerEffects(androidContext())
                .let(::MusicEditorActionProvider)
        }

        factory<BlurEditorActionProvider> { BlurEditorActionProvider() }

        // Both the music player and the music data extractor read audio lengths through the
        // audioDurationExtractor name. The player is a factory, so each music editor gets its own
        // player, while the extractor below is a single shared by all.
        factory<EditMusicPlayer> {
            EditMusicExoPlayer(
                context = get(),
                audioDurationExtractor = get(qualifier = named("audioDurationExtractor")),
            )
        }

        single<MusicDataExtractor> {
            MusicDataExtractorImpl(
                context = get(),
                audioDurationExtractor = get(qualifier = named("audioDurationExtractor")),
            )
        }

        // The two timeline view providers share one type, so only their names tell them apart.
        single<TimelineViewProvider>(named("musicEffectTimelineViewProvider")) {
            MusicTimelineViewProviderImpl()
        }

        single<TimelineViewProvider>(named("objectEffectTimelineViewProvider")) {
            ObjectEffectTimelineViewProviderImpl()
        }

        // Because this is a single, the AR effect handler it resolves is captured once at first
        // request and kept. Factory-scoped handlers built later for camera screens are different
        // instances.
        single<TextOnMaskHandler> {
            TextOnMaskHandlerImpl(
                cameraConfig = get(),
                arEffectHandler = get(),
            )
        }

        // The record-button, timer, voice-record and exposure animation providers are factories,
        // so each screen gets its own animation state. The timer action provider is the exception:
        // it is a single.
        factory<CameraRecordingAnimationProvider> { RecordButtonAnimationProvider() }

        factory<CameraTimerAnimationProvider> { DefaultCameraTimerAnimationProvider() }

        single<CameraTimerActionProvider> { HandsFreeTimerActionProvider() }

        factory<CameraTimerStateProvider> { DefaultTimerStateProvider() }

        factory<AnimationProvider>(qualifier = named("voiceRecordTimerAnimationProvider")) {
            DefaultVoiceRecordTimerAnimationProvider()
        }

        factory<CameraExposureAnimationProvider> { SimpleExposureAnimationProvider() }

        // One StoriesMaker converts images to video for the whole container, using the shared
        // session helper, editor config and media sizing providers.
        single<ImageToVideoMaker> {
            StoriesMaker(
                sessionHelper = get(),
                editorConfig = get(),
                mediaSizeResolver = get(),
                mediaResolutionProvider = get(),
                aspectRatioProvider = get(),
                context = androidContext(),
            )
        }

        // The wrapper pairs the named video and image validators and is shared as a single.
        single {
            MediaDataGalleryValidationWrapper(
                context = get(),
                videoValidator = get(qualifier = named("videoDataValidator")),
                imageValidator = get(qualifier = named("imageDataValidator")),
            )
        }

        // Export session state goes through the single draft manager, so it uses the same storage
        // as drafts.
        single<ExportSessionHelper> {
            FlowExportSessionHelper(
                draftManager = get(),
            )
        }

        // The sharing handler is a single built from one dependency resolved by its constructor
        // type.
        single<SharingActionHandler> {
            VideoSharingActionHandler(get())
        }

        // Media navigation is bound to an always-allow processor as a single.
        single<MediaNavigationProcessor> {
            AlwaysAllowMediaNavigationProcessor()
        }

        // The export bundle provider is built from the shared session helper and session
        // serializer.
        single<ExportBundleProvider> {
            ExtendedExportBundleProvider(
                sessionHelper = get(),
                sessionSerializer = get(),
            )
        }

        // Both AR effect handlers and the export manager pass this set to
        // ArEffectsRepositoryProvider.provide. It is a single, so all of them receive the same two
        // names, "Background" and "Beauty".
        single<Set<String>>(named("prioritizedMasks")) {
            setOf(
                "Background",
                "Beauty",
            )
        }

        // The media content observer is a single built from the context and a listener resolved by
        // its constructor type. VideoCreationViewModel requests it as mediaContentObserver.
        single<MediaContentObserver> {
            EditorMediaContentObserver(
                context = get(),
                listener = get(),
            )
        }
        // Export results are handled by one shared handler instance.
        single<ExportResultHandler> {
            ExportResultHandler()
        }

        single<PictureInPictureProvider> {
            ExoPlayerPictureInPictureProvider()
        }

        // The camera SDK manager provider takes the application context, the container's AR effect
        // player provider and the ExoPlayer-based picture-in-picture provider. Both the camera AR
        // handler and CameraViewModel request this provider.
        single<CameraSdkManagerProvider> {
            FenriroCameraSdkManagerProvider(
                context = get<Application>().applicationContext,
                effectPlayerProvider = get<AREffectPlayerProvider>(),
                pipProvider = get<PictureInPictureProvider>()
            )
        }
        // Network failures are reported through a provider bound as a single.
        single<NetworkExceptionProvider> {
            NetworkUnavailableExceptionProvider()
        }
        // EmptyExternalSdkAnalyticsReceiver is referenced without parentheses, so the binding
        // returns that existing object rather than creating one.
        single<ExternalSdkAnalyticsReceiver> {
            EmptyExternalSdkAnalyticsReceiver
        }

        // The dispatcher forwards to whichever ExternalSdkAnalyticsReceiver is bound, here the
        // empty receiver. The AR effect handlers and VideoCreationViewModel all share this one
        // dispatcher.
        single {
            ExternalSdkAnalyticsDispatcher(receiver = get())
        }
    }
}
