package com.fenriro.sdk.veui.ui.trimmer

import android.content.Context
import android.net.Uri
import android.os.Looper
import android.util.Size
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.core.HardwareClass
import com.fenriro.sdk.core.HardwareClassProvider
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.VideoResolution
import com.fenriro.sdk.core.domain.VideoSourceType
import com.fenriro.sdk.core.media.DurationExtractor
import com.fenriro.sdk.playback.VideoPlayerFactory
import com.fenriro.sdk.playback.VideoPlayerProvider
import com.fenriro.sdk.core.domain.AspectRatioProvider
import com.fenriro.sdk.core.domain.DefaultAspectRatioProvider
import com.fenriro.sdk.ve.data.VideoBackgroundType
import com.fenriro.sdk.ve.data.VideoDrawParams
import com.fenriro.sdk.ve.data.VideoScaleType
import com.fenriro.sdk.ve.data.EditorAspectProvider
import com.fenriro.sdk.ve.domain.EntryPoint
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.domain.AdvancedAudioVolumeParamsProvider
import com.fenriro.sdk.veui.domain.EditorEffects
import com.fenriro.sdk.veui.domain.ThumbCollectorsCache
import com.fenriro.sdk.veui.domain.TrimmerAction
import com.fenriro.sdk.veui.session.VideoTrimmerSessionProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/** Trimming before editing: a clip is rotated, cut to a range, moved after the other, and the trimmer hands them on. */
@RunWith(RobolectricTestRunner::class)
class VideoTrimmerViewModelTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    private inline fun <reified T> answering(vararg answers: Pair<String, Any?>): T {
        val byName = answers.toMap()
        return Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            byName[method.name] ?: when (method.returnType) {
                java.lang.Boolean.TYPE -> false
                List::class.java -> emptyList<Any>()
                else -> null
            }
        } as T
    }

    // Video draw params and the default aspect ratio come from Koin, bound as the SDK's engine module binds them.
    init {
        stopKoin() // the test's own graph in place of the one the app started
        startKoin {
            androidContext(context)
            modules(module {
                single { VideoDrawParams(VideoScaleType.CenterInside(VideoBackgroundType.Black)) }
                single<AspectRatioProvider> { DefaultAspectRatioProvider() }
            })
        }
    }

    private val sessionHelper = answering<EditorSessionHelper>("getEntryPoint" to EntryPoint.TRIMMER, "hasEnoughSpace" to true)
    private val aspects = EditorAspectProvider()

    private val viewModel = VideoTrimmerViewModel(
        context, EditorConfig(), answering(), answering(), answering(), sessionHelper, answering(),
        answering<MediaSizeResolver>("resolveSize" to Size(720, 1280)),
        answering<MediaResolutionProvider>("provideOptimalEditorVideoSize" to VideoResolution.Exact.values().last()),
        answering(), answering(), aspects,
        answering<HardwareClassProvider>("provideHardwareClass" to HardwareClass.PERF_C5_HIGHEST), answering(),
        VideoTrimmerSessionProvider(answering(), aspects, sessionHelper), VideoPlayerProvider(answering<VideoPlayerFactory>()),
        DurationExtractor(false), DurationExtractor(), false, answering(), ThumbCollectorsCache(context),
        DefaultTrimmerActionsProvider(), EditorEffects(), answering(), AdvancedAudioVolumeParamsProvider(context)
    )

    private fun clip(name: String) = VideoRecordRange(
        durationMs = 5_000, speed = 1f, sourceUri = Uri.parse("file:///$name.mp4"),
        type = VideoSourceType.GALLERY, pipApplied = false, containsAudio = false
    )

    @After
    fun tearDown() = stopKoin()

    @Test
    fun clipsAreRotatedTrimmedReorderedAndHandedOn() {
        val first = clip("first")
        val second = clip("second")
        // The screen observes the timeline; its data is worked out only while observed.
        viewModel.timelineVideoData.observeForever { }
        viewModel.onCreate(listOf(first, second), false, null, null)

        viewModel.onActionSelected(TrimmerAction.ROTATE)
        // The range dragged on the timeline (the single-clip trimmer reads its thumbnails through
        // the native engine, which this host lacks).
        val rotated = viewModel.timelineVideoData.value!!.videos.first()
        viewModel.updateRange(rotated.copy(playFromMs = 1_000L, playToMs = 3_000L))

        viewModel.showThumbs(first)
        viewModel.swapVideo(0, 1)
        viewModel.performDoneAction()

        viewModel.performDoneAction()
        shadowOf(Looper.getMainLooper()).idle()

        val result = viewModel.resultData.value?.peekContent() as VideoTrimmerViewModel.TrimmerResult.Success
        assertEquals(listOf(second.mediaId, first.mediaId), result.videoRecordRanges.map { it.mediaId })
        val trimmed = result.videoRecordRanges[1]
        assertEquals(listOf(1_000L, 3_000L), listOf(trimmed.playFromMs, trimmed.playToMs))
        assertEquals(Rotation.ROTATION_90, trimmed.rotation)
    }
}
