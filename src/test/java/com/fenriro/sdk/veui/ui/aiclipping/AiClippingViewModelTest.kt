/*
 * Builds the auto cut view model from real helpers wired to reflective stubs and checks that
 * onCreate reports failure under a licence granted without auto cut and with an invalid session.
 * The stubs, the Koin graph started in the init block and the shared session objects let the whole
 * object graph be built in a plain Robolectric test. The licence and the Koin graph are both reset
 * after the test.
 */
package com.fenriro.sdk.veui.ui.aiclipping

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.SurfaceView
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.core.domain.DraftConfig
import com.fenriro.sdk.core.domain.VideoSourceType
import com.fenriro.sdk.core.license.FenriroVideoEditor
import com.fenriro.sdk.core.license.TestLicence
import com.fenriro.sdk.playback.VideoPlayerFactory
import com.fenriro.sdk.playback.VideoPlayerProvider
import com.fenriro.sdk.core.domain.AspectRatioProvider
import com.fenriro.sdk.core.domain.DefaultAspectRatioProvider
import com.fenriro.sdk.ve.data.VideoBackgroundType
import com.fenriro.sdk.ve.data.VideoDrawParams
import com.fenriro.sdk.ve.data.VideoScaleType
import com.fenriro.sdk.ve.data.aiclipping.AiClippingConfig
import com.fenriro.sdk.ve.data.aiclipping.AiClippingDataSource
import com.fenriro.sdk.ve.data.aiclipping.AiClippingJsonParser
import com.fenriro.sdk.ve.data.aiclipping.AiClippingRepository
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.ExportParamsHolder
import com.fenriro.sdk.veui.data.autocut.AiClippingManager
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.domain.AdvancedAudioVolumeParamsProvider
import com.fenriro.sdk.veui.domain.EditorEffects
import com.fenriro.sdk.veui.session.EditorSessionProvider
import com.fenriro.sdk.veui.ui.editing.ExportHelper
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/** Auto cut sits behind the SDK licence: the screen prepares nothing unless the licence holds auto cut. */
@RunWith(RobolectricTestRunner::class)
class AiClippingViewModelTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Stands in for any interface T with a JDK dynamic proxy: a method returning primitive boolean
     * answers false, and every other method answers null. T must be an interface, since Proxy
     * accepts only interfaces.
     */
    private inline fun <reified T> answering(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            if (method.returnType == java.lang.Boolean.TYPE) false else null
        } as T

    // Video draw params and the default aspect ratio come from Koin, bound as the SDK's engine module binds them.
    init {
        stopKoin() // the test's own graph in place of the one the app started
        // Kotlin runs this block in declaration order, after context and before the properties
        // below, so the graph exists before any part of the view model is constructed.
        startKoin {
            androidContext(context)
            modules(module {
                single { VideoDrawParams(VideoScaleType.CenterInside(VideoBackgroundType.Black)) }
                single<AspectRatioProvider> { DefaultAspectRatioProvider() }
            })
        }
    }

    /**
     * One stub helper is shared by the export helper and the session provider, and that provider
     * is shared by both the export helper and the clipping manager, as one session would be.
     */
    private val sessionHelper = answering<EditorSessionHelper>()
    private val sessionProvider = EditorSessionProvider(answering(), sessionHelper)

    private val viewModel = AiClippingViewModel(
        VideoPlayerProvider(answering<VideoPlayerFactory>()), answering(),
        ExportHelper(
            context, EditorConfig(), sessionHelper, DraftConfig.values().first(), answering(), ExportParamsHolder(),
            answering(), answering(), sessionProvider
        ),
        AiClippingManager(
            context, answering(),
            AiClippingRepository(
                answering(), AiClippingJsonParser(),
                AiClippingDataSource(context, answering(), AiClippingConfig("", ""), answering())
            ),
            answering(), EditorEffects(), answering(), EditorConfig(), Bundle(), answering(), answering(), answering(),
            sessionProvider
        ),
        answering(), AdvancedAudioVolumeParamsProvider(context), answering(), answering(), answering()
    )

    /**
     * A five-second gallery clip at normal speed with no audio, the only input handed to onCreate.
     */
    private val clip = VideoRecordRange(
        durationMs = 5_000, speed = 1f, sourceUri = Uri.parse("file:///clip.mp4"),
        type = VideoSourceType.GALLERY, pipApplied = false, containsAudio = false
    )

    @After
    fun tearDown() {
        // Drops the licence that TestLicence granted so it doesn't carry into the next test; the
        // Koin graph from init is stopped too.
        FenriroVideoEditor.release()
        stopKoin()
    }

    @Test
    fun autoCutOpensOnlyBehindALicenceThatHoldsIt() {
        val holder = SurfaceView(context).holder
        // The granted licence has no auto cut flag and no effects, and its session is marked
        // invalid.
        TestLicence.grant("""{"veSdk": {"ppEffects": []}}""", sessionValid = false)
        // onCreate must return false under this licence.
        assertFalse(viewModel.onCreate(listOf(clip), holder, null))
    }
}
