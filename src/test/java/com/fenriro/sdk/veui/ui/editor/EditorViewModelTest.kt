/*
 * Drives EditorViewModel directly, built from real collaborators where they are simple and from
 * JDK dynamic proxies for the interfaces around it. Each proxy answers a method by its name from a
 * fixed table and records every setEffects call into one shared list. This lets a test see what
 * the player was last told to render. Background work is waited for by running the main looper
 * until a condition holds. The two tests cover applying and undoing a visual effect over a played
 * span, and the disk-space check in front of export.
 */
package com.fenriro.sdk.veui.ui.editor

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.util.Size
import android.view.SurfaceHolder
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.arcloud.data.source.ArEffectsRepository
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.VideoResolution
import com.fenriro.sdk.core.analytics.ExternalSdkAnalyticsDispatcher
import com.fenriro.sdk.core.analytics.ExternalSdkAnalyticsReceiver
import com.fenriro.sdk.core.data.AudioPlayer
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.data.OrderProvider
import com.fenriro.sdk.core.data.StorageProviderFactory
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.TrackDataValidator
import com.fenriro.sdk.core.domain.AspectRatioProvider
import com.fenriro.sdk.core.domain.DraftConfig
import com.fenriro.sdk.core.domain.MusicDataExtractor
import com.fenriro.sdk.core.domain.VideoSourceType
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.core.license.TestLicence
import com.fenriro.sdk.core.render.TextRenderManager
import com.fenriro.sdk.core.render.text.TextStyles
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.PopUpDialogProvider
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.effects.ve.VideoEffectsHelper
import com.fenriro.sdk.playback.PlayerScaleType
import com.fenriro.sdk.playback.VideoPlayer
import com.fenriro.sdk.playback.VideoPlayerFactory
import com.fenriro.sdk.playback.VideoPlayerProvider
import com.fenriro.sdk.ve.data.ObjectToFileManager
import com.fenriro.sdk.ve.data.VideoBackgroundType
import com.fenriro.sdk.ve.data.VideoDrawParams
import com.fenriro.sdk.ve.data.VideoScaleType
import com.fenriro.sdk.ve.data.aiclipping.AiClippingMusicHelper
import com.fenriro.sdk.ve.domain.EntryPoint
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.processing.FFmpeg
import com.fenriro.sdk.ve.processing.FFmpegAudioProcessor
import com.fenriro.sdk.ve.render.IMaskRendererFactory
import com.fenriro.sdk.veui.data.EditorAREffectHandler
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.EditorNextAction
import com.fenriro.sdk.veui.data.ExportParamsHolder
import com.fenriro.sdk.veui.data.ObjectEffectEditorFeatureProvider
import com.fenriro.sdk.veui.data.StickerLoader
import com.fenriro.sdk.veui.data.captions.CaptionResultsParser
import com.fenriro.sdk.veui.data.captions.CaptionsLoader
import com.fenriro.sdk.veui.data.captions.CaptionsProcess
import com.fenriro.sdk.veui.data.captions.CaptionsProcessor
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.data.session.SerializableEditorEffects
import com.fenriro.sdk.veui.data.stickers.GifPickerConfigurations
import com.fenriro.sdk.veui.data.stickers.StickerKeyProvider
import com.fenriro.sdk.veui.domain.AdvancedAudioVolumeParamsProvider
import com.fenriro.sdk.veui.domain.ColorGenerator
import com.fenriro.sdk.veui.domain.EditorEffects
import com.fenriro.sdk.veui.domain.ThumbAspectProvider
import com.fenriro.sdk.veui.domain.ThumbCollectorsCache
import com.fenriro.sdk.veui.domain.VideoEditorEffectsRepository
import com.fenriro.sdk.veui.session.EditorSessionProvider
import com.fenriro.sdk.veui.ui.TextOnVideoTypefaceProvider
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/** Editing a recorded clip in the v1 editor, through the view model: effects, undo, going on to export. */
@RunWith(RobolectricTestRunner::class)
class EditorViewModelTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Filled by every proxy of this test instance, whatever interface it implements. JUnit makes a
     * new instance per test, so each test starts with an empty list.
     */
    private val effectsSentToPlayer = mutableListOf<Effects>()

    /**
     * Answers a call with the value listed under its method name, whatever the arguments. An
     * unlisted method returns false when its return type is primitive boolean, and null otherwise.
     */
    private inline fun <reified T> answering(vararg answers: Pair<String, Any?>): T {
        val byName = answers.toMap()
        return Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            if (method.name == "setEffects") effectsSentToPlayer += args[0] as Effects
            // A listed answer of null falls through to the same default as an unlisted method.
            byName[method.name] ?: if (method.returnType == java.lang.Boolean.TYPE) false else null
        } as T
    }

    /**
     * The same holder goes into the view model, so the export test reads here what the view model
     * stored.
     */
    private val exportParamsHolder = ExportParamsHolder()
    private val clip = VideoRecordRange(
        durationMs = 3_000, speed = 1f, sourceUri = Uri.parse("file:///clip.mp4"),
        drawParams = VideoDrawParams(VideoScaleType.CenterInside(VideoBackgroundType.Black)),
        type = VideoSourceType.CAMERA, pipApplied = false, containsAudio = true
    )

    /**
     * The single sessionHelper proxy is handed to the view model, the effects repository, the
     * session provider (twice) and the captions process. Its hasEnoughSpace answer therefore
     * decides the space check that goingOnToExportNeedsRoomForTheClip relies on.
     */
    private fun viewModel(hasSpace: Boolean = true): EditorViewModel {
        val sessionHelper = answering<EditorSessionHelper>(
            "getEditorEffects" to SerializableEditorEffects(null, 1f, 1f, emptyList(), emptyList(), emptyList()),
            "getEntryPoint" to EntryPoint.CAMERA,
            "hasEnoughSpace" to hasSpace
        )
        // Shared by the effects repository and the view model's last argument.
        val objectToFileManager = ObjectToFileManager(answering<StorageProviderFactory>())
        // The player the factory always provides; its setEffects calls land in
        // effectsSentToPlayer.
        val player = answering<VideoPlayer>("isPrepared" to true)
        return EditorViewModel(
            context,
            EditorAREffectHandler(
                context, 1000, null, answering<ArEffectsRepository>("observeEffects" to MutableLiveData<Any>()),
                answering<OrderProvider>(), answering<OrderProvider>(), answering<ColorGenerator<String>>(),
                ExternalSdkAnalyticsDispatcher(answering<ExternalSdkAnalyticsReceiver>())
            ),
            sessionHelper, answering<StickerLoader>(), answering<IMaskRendererFactory>(), EditorConfig(),
            EditorEffects(visual = VideoEffectsHelper.provideVisualEffects(context)),
            StickerKeyProvider(GifPickerConfigurations()), answering<TextOnVideoTypefaceProvider>(),
            answering<MediaSizeResolver>("resolveSize" to Size(720, 1280)),
            answering<MediaResolutionProvider>("provideOptimalEditorVideoSize" to VideoResolution.Exact.values().last()),
            VideoPlayerProvider(answering<VideoPlayerFactory>("provideVideoPlayer" to player)),
            answering<ObjectEffectEditorFeatureProvider>(),
            VideoEditorEffectsRepository(sessionHelper, objectToFileManager), exportParamsHolder,
            answering<DraftManager>(), answering<ConfirmationDialogProvider>(), answering<ColorGenerator<String>>(),
            DraftConfig.DISABLED, PlayerScaleType.values().first(), EditorSessionProvider(sessionHelper, sessionHelper),
            answering<AspectRatioProvider>("provide" to AspectRatio(9.0 / 16)), ThumbCollectorsCache(context),
            answering<ThumbAspectProvider>(), answering<PopUpDialogProvider>(),
            CaptionsProcess(
                sessionHelper,
                CaptionsProcessor(context, FFmpegAudioProcessor(FFmpeg(context)), answering<CaptionsLoader>(), CaptionResultsParser(), EditorConfig())
            ),
            answering<AiClippingMusicHelper>("getTracksFlow" to MutableStateFlow(emptyList<Any>())), false,
            AdvancedAudioVolumeParamsProvider(context), answering<MusicDataExtractor>(), answering<AudioPlayer>(),
            answering<DurationFormatter>(), answering<ContentFeatureProvider<TrackData, Fragment>>(),
            answering<TrackDataValidator>(), TextStyles(), TextRenderManager(context.assets), Bundle(), objectToFileManager
        )
    }

    /**
     * Runs at most 200 rounds of main-looper work with 10 ms sleeps between them, so it allows
     * roughly two seconds plus the work itself. It returns silently on timeout, so callers assert
     * the condition afterwards.
     */
    private fun idleUntil(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
    }

    /**
     * Each test starts licensed before the view model is built; tearDown releases the SDK again
     * after it.
     */
    @Before
    fun setUp() = TestLicence.grant("""{"veSdk": {"ppEffects": [101, 125]}}""", sessionValid = false)

    @After
    fun tearDown() = FenriroVideoEditor.release()

    @Test
    fun aVisualEffectIsAppliedOverThePlayedPartAndUndone() {
        val viewModel = viewModel()
        // The total duration is taken from the one clip, so it is its durationMs of 3000.
        viewModel.onCreate(answering<SurfaceHolder>(), listOf(clip), null)
        assertEquals(3_000, viewModel.editorTotalDurationData.value)

        // The effects list loads off the calling thread, hence the wait before reading it.
        viewModel.prepareEditorEffects(2001)
        idleUntil { viewModel.effectsData.value?.effects?.isNotEmpty() == true }
        val effects = viewModel.effectsData.value!!.effects
        // The visual effects from VideoEffectsHelper, two of them, all of type 2001.
        assertEquals(listOf(2001, 2001), effects.map { it.typeId })

        // No position has been reported yet, so the effect starts at 0.
        viewModel.startApplyingEffect(effects.first().provider!!.provide() as EffectDrawable)
        // The position reaches the view model's data through the main looper; waiting for 1200 to
        // show there means the applied span ends at 1200 when stopping.
        viewModel.videoPlayerCallback.onVideoPositionChanged(1_200)
        idleUntil { viewModel.editorPositionUpdateData.value == 1_200 }
        viewModel.stopApplyingEffect()

        val applied = viewModel.effectsRepository.visualEffects().single()
        // Started at 0 and stopped at 1200, the one visual effect spans exactly [0, 1200].
        assertEquals(listOf(0, 1_200), listOf(applied.startTotal, applied.endTotal))
        assertTrue(viewModel.effectsAppliedData.value!!)
        assertTrue(effectsSentToPlayer.last().visualStack.isNotEmpty())
        // The count before undo, so the check after it can tell a fresh setEffects call from the
        // earlier ones.
        val updatesSent = effectsSentToPlayer.size

        viewModel.undoLastEffect()
        assertFalse(viewModel.effectsRepository.containsVisualEffect())
        // Undo must push at least one new effects set to the player, and the last one has no
        // visual effects left.
        assertTrue(effectsSentToPlayer.size > updatesSent && effectsSentToPlayer.last().visualStack.isEmpty())
    }

    /** Going on to export needs room for the clip; with room, the edited clip and its effects are handed to export. */
    @Test
    fun goingOnToExportNeedsRoomForTheClip() {
        val ranges = VideoRangeList(listOf(clip))
        val noRoom = viewModel(hasSpace = false)
        // Without room the export callback must never run; reaching it fails the test.
        noRoom.onNext(ranges, false) { _, _ -> fail("exported without room") }
        // peekContent reads the event without marking it handled.
        assertSame(EditorViewModel.NotEnoughSpaceEvent, noRoom.actionEventData.value!!.peekContent())

        var exported = false
        val viewModel = viewModel()
        // With room, onNext only posts a Next action. The test runs its onActionNext itself, and
        // the export callback then arrives through the main looper.
        viewModel.onNext(ranges, false) { _, _ -> exported = true }
        (viewModel.nextActionData.value!!.getContentIfNotHandled() as EditorNextAction.Next).onActionNext()
        idleUntil { exported }
        assertTrue(exported)
        // The ranges handed to onNext are what the view model stored in the shared holder for
        // export.
        assertEquals(ranges, exportParamsHolder.exportTaskParams!!.videoRanges)
    }
}
