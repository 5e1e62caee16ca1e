package com.fenriro.sdk.veui.ui.text

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Looper
import android.util.Size
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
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
import com.fenriro.sdk.ve.data.aiclipping.AiClippingMusicHelper
import com.fenriro.sdk.ve.domain.EntryPoint
import com.fenriro.sdk.ve.processing.FFmpeg
import com.fenriro.sdk.ve.processing.FFmpegAudioProcessor
import com.fenriro.sdk.ve.render.IMaskRendererFactory
import com.fenriro.sdk.veui.data.EditorAREffectHandler
import com.fenriro.sdk.veui.data.EditorConfig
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
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.textonvideo.DefaultTextOnVideoColorProvider
import com.fenriro.sdk.veui.domain.textonvideo.MainTextOnVideoTypefaceProvider
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoAppearanceParams
import com.fenriro.sdk.veui.session.EditorSessionProvider
import com.fenriro.sdk.veui.ui.OnTextEffectChangeHandler
import com.fenriro.sdk.veui.ui.TextOnVideoColorProvider
import com.fenriro.sdk.veui.ui.editor.EditorViewModel
import java.lang.reflect.Proxy
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Text on video: a text typed in the text editor is drawn and handed to the editor as a new text effect with its appearance. */
@RunWith(RobolectricTestRunner::class)
class TextOnVideoFragmentTest {

    /** The editor's host: it receives the text editor's effects, as VideoCreationActivity does. */
    class Host : FragmentActivity(), OnTextEffectChangeHandler {
        val added = mutableListOf<Pair<Bitmap, TextOnVideoAppearanceParams>>()
        var done = false

        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat)
            super.onCreate(savedInstanceState)
        }

        override fun onTextEditorEffectChanged(effect: ObjectEffect.TextEffect) = Unit
        override fun onTextEditorEffectRemoved(effect: ObjectEffect.TextEffect) = Unit
        override fun onTextEditorEffectAdded(bitmap: Bitmap, appearanceParams: TextOnVideoAppearanceParams, defaultScale: Float) {
            added += bitmap to appearanceParams
        }
        override fun onTextEditorDone() {
            done = true
        }
    }

    private val context: Context = ApplicationProvider.getApplicationContext()

    private inline fun <reified T> answering(vararg answers: Pair<String, Any?>): T {
        val byName = answers.toMap()
        return Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            byName[method.name] ?: if (method.returnType == java.lang.Boolean.TYPE) false else null
        } as T
    }

    private fun editorViewModel(): EditorViewModel {
        val sessionHelper = answering<EditorSessionHelper>(
            "getEditorEffects" to SerializableEditorEffects(null, 1f, 1f, emptyList(), emptyList(), emptyList()),
            "getEntryPoint" to EntryPoint.CAMERA
        )
        val objectToFileManager = ObjectToFileManager(answering<StorageProviderFactory>())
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
            StickerKeyProvider(GifPickerConfigurations()), MainTextOnVideoTypefaceProvider(context),
            answering<MediaSizeResolver>("resolveSize" to Size(720, 1280)),
            answering<MediaResolutionProvider>("provideOptimalEditorVideoSize" to VideoResolution.Exact.values().last()),
            VideoPlayerProvider(answering<VideoPlayerFactory>("provideVideoPlayer" to player)),
            answering<ObjectEffectEditorFeatureProvider>(),
            VideoEditorEffectsRepository(sessionHelper, objectToFileManager), ExportParamsHolder(),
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

    @After
    fun tearDown() {
        stopKoin()
        FenriroVideoEditor.release()
    }

    @Test
    fun typedTextBecomesANewTextEffect() {
        // Behind the SDK licence: the test sets a parsed licence itself.
        TestLicence.grant("""{"veSdk": {"ppEffects": []}}""", sessionValid = false)
        stopKoin() // the test's own graph in place of the one the app started
        startKoin {
            androidContext(context)
            modules(module {
                viewModel { editorViewModel() }
                single<TextOnVideoColorProvider> { DefaultTextOnVideoColorProvider() }
            })
        }
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val fragment = TextOnVideoFragment.newInstance()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit()
        shadowOf(Looper.getMainLooper()).idle()

        fragment.binding.editorTextInputText.setText("Hello")
        shadowOf(Looper.getMainLooper()).idle()
        host.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()

        val (bitmap, params) = host.added.single()
        assertEquals("Hello", params.text)
        assertEquals(listOf(5), params.textSegments.toList())
        assertNotNull(bitmap.takeIf { it.width > 0 && it.height > 0 })
        assertEquals(true, host.done)
    }
}
