/*
 * Provides shared wiring for the v2 editor tests. The answering function turns an interface into a
 * reflection proxy driven by a map from method name to answer. The cameraClip function builds a
 * camera clip record that plays its whole duration. EditorV2TestGraph builds a session over the
 * given clips and a session helper that answers from it, then the real effects manager, timeline
 * manager, captions repository and player helper around them. Later properties read earlier ones,
 * so the order of declarations matters. The constructor starts Koin when it is not running, and
 * callers stop it.
 */
package com.fenriro.sdk.veui.ui.editing

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.os.ParcelUuid
import android.util.Size
import androidx.lifecycle.MutableLiveData
import com.fenriro.sdk.arcloud.data.source.ArEffectsRepository
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.VideoResolution
import com.fenriro.sdk.core.analytics.ExternalSdkAnalyticsDispatcher
import com.fenriro.sdk.core.analytics.ExternalSdkAnalyticsReceiver
import com.fenriro.sdk.core.data.MediaSessionStorageProvider
import com.fenriro.sdk.core.data.OrderProvider
import com.fenriro.sdk.core.data.StorageProviderFactory
import com.fenriro.sdk.core.domain.MusicDataExtractor
import com.fenriro.sdk.core.domain.VideoSourceType
import com.fenriro.sdk.core.render.TextRenderManager
import com.fenriro.sdk.core.render.text.TextStyles
import com.fenriro.sdk.playback.VideoPlayer
import com.fenriro.sdk.playback.VideoPlayerFactory
import com.fenriro.sdk.playback.VideoPlayerProvider
import com.fenriro.sdk.ve.data.ObjectToFileManager
import com.fenriro.sdk.ve.data.VideoBackgroundType
import com.fenriro.sdk.ve.data.VideoDrawParams
import com.fenriro.sdk.ve.data.VideoScaleType
import com.fenriro.sdk.ve.data.aspect.AspectsProvider
import com.fenriro.sdk.ve.domain.EntryPoint
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.processing.FFmpeg
import com.fenriro.sdk.ve.processing.FFmpegAudioProcessor
import com.fenriro.sdk.veui.captions.CaptionsLanguage
import com.fenriro.sdk.veui.data.EditorAREffectHandler
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.StickerLoader
import com.fenriro.sdk.veui.data.captions.CaptionResultsParser
import com.fenriro.sdk.veui.data.captions.CaptionsLoader
import com.fenriro.sdk.veui.data.captions.CaptionsProcess
import com.fenriro.sdk.veui.data.captions.CaptionsProcessor
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.data.session.EditorSessionV2
import com.fenriro.sdk.veui.data.session.SerializableEditorEffects
import com.fenriro.sdk.veui.data.session.SerializableVideoPlaylist
import com.fenriro.sdk.veui.data.session.asSerializableList
import com.fenriro.sdk.veui.domain.CaptionsEffectsRepository
import com.fenriro.sdk.veui.domain.ColorEffectsRepository
import com.fenriro.sdk.veui.domain.ColorGenerator
import com.fenriro.sdk.veui.domain.EditorEffects
import com.fenriro.sdk.veui.domain.EditorV2EffectsManager
import com.fenriro.sdk.veui.domain.EffectsRepository
import com.fenriro.sdk.veui.domain.TextEffectParamsProvider
import com.fenriro.sdk.veui.domain.TextEffectRepository
import com.fenriro.sdk.veui.domain.TransitionEffectsRepository
import com.fenriro.sdk.veui.domain.UndoRedoManager
import com.fenriro.sdk.veui.domain.VisualEffectsRepository
import com.fenriro.sdk.veui.domain.textonvideo.DefaultTextOnVideoColorProvider
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoTypeface
import com.fenriro.sdk.veui.ui.TextOnVideoTypefaceProvider
import java.io.File
import java.lang.reflect.Proxy
import java.util.UUID
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.dsl.module

/** An interface whose calls return the named answers, false for other booleans and null otherwise. */
internal inline fun <reified T> answering(vararg answers: Pair<String, Any?>): T {
    // Answers are keyed by method name alone, so overloads share one answer, and when a name is
    // repeated the later pair wins.
    val byName = answers.toMap()
    // A named answer of null falls through to the default, because ?: treats it as absent. Only
    // primitive boolean returns get false; any other primitive return with no answer gets null,
    // and the proxy cannot unbox that.
    return Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
        byName[method.name] ?: if (method.returnType == java.lang.Boolean.TYPE) false else null
    } as T
}

/** The draw params that VeSdkKoinModule gives clips by default. */
private val defaultDrawParams = VideoDrawParams(VideoScaleType.CenterInside(VideoBackgroundType.Black))

/** One clip of [durationMs] recorded with the camera, at [file]. */
internal fun cameraClip(file: File, durationMs: Long) = VideoRecordRange(
    mediaId = ParcelUuid(UUID.randomUUID()), durationMs = durationMs, speed = 1f, sourceUri = Uri.fromFile(file),
    drawParams = defaultDrawParams,
    playFromMs = 0, playToMs = durationMs, type = VideoSourceType.CAMERA, pipApplied = false, containsAudio = true
)

/** The v2 editor's collaborators as VeUiSdkKoinModule joins them, over an editor session holding [clips]; tests stop Koin after. */
internal class EditorV2TestGraph(val context: Context, clips: List<VideoRecordRange>) {
    // startKoin throws when Koin is already running, so a second graph in the same test reuses the
    // running instance and its modules.
    init {
        // Clips restored from the session take their draw params from Koin; the test stops it.
        if (GlobalContext.getOrNull() == null) startKoin { modules(module { single { defaultDrawParams } }) }
    }

    // The session holds the given clips and empty effect lists, with no music and both volume
    // arguments at 1.
    val session = EditorSessionV2(
        SerializableVideoPlaylist(clips.asSerializableList(), emptyList()),
        SerializableEditorEffects(null, 1f, 1f, emptyList(), emptyList(), emptyList()),
        null
    )
    // Each name is a getter that the proxy answers with objects built here, so editor code that
    // reaches the session through the helper sees this same session and its effect parameters.
    val sessionHelper = answering<EditorSessionHelper>(
        "getSessionV2" to session,
        "getEditorEffects" to session.editorEffectsParams,
        "getEntryPoint" to EntryPoint.CAMERA,
        "getMoviesStorage" to context.cacheDir,
        "getBlurEffects" to emptyList<Any>(),
        "deserializeCaptionsLanguage" to CaptionsLanguage.ENGLISH,
    )
    val editorConfig = EditorConfig()
    // Both size queries answer with the last entry of VideoResolution.Exact's values.
    val mediaResolutionProvider = answering<MediaResolutionProvider>(
        "provideOptimalEditorVideoSize" to VideoResolution.Exact.values().last(),
        "provideOptimalTrimmerVideoSize" to VideoResolution.Exact.values().last(),
    )
    // Every size resolution answers 720 by 1280, whatever the media.
    val mediaSizeResolver = answering<MediaSizeResolver>("resolveSize" to Size(720, 1280))
    // A single typeface, the platform default, is offered for text on video.
    val typefaceProvider = answering<TextOnVideoTypefaceProvider>(
        "getTextOnVideoTypefaceResources" to listOf(TextOnVideoTypeface("Sans", Typeface.DEFAULT))
    )
    val textStyles = TextStyles()
    val colorProvider = DefaultTextOnVideoColorProvider()
    // The one color provider is passed for both color parameters.
    private val textParams = TextEffectParamsProvider(typefaceProvider, textStyles, colorProvider, colorProvider)
    // This one EditorEffects instance is shared by the effects manager and the visual and
    // transition repositories.
    private val editorEffects = EditorEffects()
    // Storage resolves to the cache folder through two proxies: the factory's getStorageProvider
    // answers a provider whose getMoviesDir is that folder. The text repository and the effects
    // manager share this manager.
    private val objectToFileManager = ObjectToFileManager(
        answering<StorageProviderFactory>("getStorageProvider" to answering<MediaSessionStorageProvider>("getMoviesDir" to context.cacheDir))
    )
    // Collaborators without named answers are proxies that return null or false. The AR handler's
    // observeEffects answers a MutableLiveData rather than null.
    val effectsManager = EditorV2EffectsManager(
        context, editorEffects,
        EditorAREffectHandler(
            context, 1000, null, answering<ArEffectsRepository>("observeEffects" to MutableLiveData<Any>()),
            answering<OrderProvider>(), answering<OrderProvider>(), answering<ColorGenerator<String>>(),
            ExternalSdkAnalyticsDispatcher(answering<ExternalSdkAnalyticsReceiver>())
        ),
        answering<AspectsProvider>(), answering<MusicDataExtractor>(), answering<StickerLoader>(), sessionHelper,
        objectToFileManager, answering<EffectsRepository>(), TextEffectRepository(context, textParams, objectToFileManager),
        VisualEffectsRepository(context, editorEffects), TransitionEffectsRepository(context, editorEffects),
        ColorEffectsRepository()
    )
    // Shares the effects manager and config with the rest of the graph.
    val timelineManager = TimelineManager(effectsManager, editorConfig)
    val undoRedoManager = UndoRedoManager()
    // Reads fonts and other text assets through the test application's asset manager.
    val textRenderManager = TextRenderManager(context.assets)
    // Shares the undo manager, effects manager, text parameters, render manager and config built
    // above.
    val captionsRepository = CaptionsEffectsRepository(
        undoRedoManager, effectsManager, context, textParams, textRenderManager, editorConfig
    )
    // The player factory answers a player whose isPrepared is true; the player's other calls
    // answer null or false.
    val videoPlayerHelper = VideoPlayerStateHelper(
        VideoPlayerProvider(answering<VideoPlayerFactory>("provideVideoPlayer" to answering<VideoPlayer>("isPrepared" to true))),
        mediaResolutionProvider, mediaSizeResolver
    )

    // Each call builds a new CaptionsProcess over the shared session helper, and audio goes
    // through FFmpegAudioProcessor. With no loader given, the loader is a proxy whose calls answer
    // null or false, so a test that needs real transcription passes its own.
    fun captionsProcess(loader: CaptionsLoader = answering()) = CaptionsProcess(
        sessionHelper,
        CaptionsProcessor(context, FFmpegAudioProcessor(FFmpeg(context)), loader, CaptionResultsParser(), editorConfig)
    )
}
