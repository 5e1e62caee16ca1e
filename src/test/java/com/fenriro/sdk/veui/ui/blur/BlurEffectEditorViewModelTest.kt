/*
 * Builds the blur editor view model over reflective stubs, a few of which answer fixed values. It
 * then fakes a ten-second playback through the player callback and checks the add-blur error as
 * the playhead moves. The test writes only the playhead position and reads the error back, so it
 * expects the error to follow the position against the reported range durations.
 */
package com.fenriro.sdk.veui.ui.blur

import android.content.Context
import android.util.Size
import androidx.test.core.app.ApplicationProvider
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.VideoResolution
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.data.StorageProviderFactory
import com.fenriro.sdk.core.domain.AspectRatioProvider
import com.fenriro.sdk.core.domain.VibrationManager
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.playback.PlayerScaleType
import com.fenriro.sdk.playback.VideoPlayerProvider
import com.fenriro.sdk.playback.VideoPlayerFactory
import com.fenriro.sdk.ve.data.ObjectToFileManager
import com.fenriro.sdk.ve.render.IMaskRendererFactory
import com.fenriro.sdk.veui.data.blur.BlurEditorActionProvider
import com.fenriro.sdk.veui.data.`object`.ObjectEditorConfig
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.domain.EffectError
import com.fenriro.sdk.veui.domain.EffectsRepository
import com.fenriro.sdk.veui.domain.ThumbAspectProvider
import com.fenriro.sdk.veui.domain.ThumbCollectorsCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/** Blur on video: no blur is offered where less than the shortest one is left after the playhead. */
@RunWith(RobolectricTestRunner::class)
class BlurEffectEditorViewModelTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Like a plain stub, but answers given as method name to value override the defaults. Lookup
     * is by name alone, so every overload of a name shares one answer, and a null answer falls
     * back to false or null.
     */
    private inline fun <reified T> answering(vararg answers: Pair<String, Any?>): T {
        val byName = answers.toMap()
        return Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            byName[method.name] ?: if (method.returnType == java.lang.Boolean.TYPE) false else null
        } as T
    }

    /**
     * The resolver's 720 by 1280 size and the 9:16 aspect ratio agree, since 720 / 1280 = 0.5625 =
     * 9 / 16.
     */
    private val viewModel = BlurEffectEditorViewModel(
        context, VideoPlayerProvider(answering<VideoPlayerFactory>()), answering<IMaskRendererFactory>(), answering<EffectsRepository>(),
        answering<MediaSizeResolver>("resolveSize" to Size(720, 1280)), answering<VibrationManager>(),
        answering<DurationFormatter>(), answering<EditorSessionHelper>(),
        answering<MediaResolutionProvider>("provideOptimalEditorVideoSize" to VideoResolution.Exact.values().last()),
        PlayerScaleType.values().first(), answering<AspectRatioProvider>("provide" to AspectRatio(9.0 / 16)),
        answering<ThumbAspectProvider>(), ObjectEditorConfig(), answering<ConfirmationDialogProvider>(),
        answering<BlurEditorActionProvider>(), ThumbCollectorsCache(context),
        ObjectToFileManager(answering<StorageProviderFactory>())
    )

    private fun playTenSecondVideo() {
        viewModel.totalDurationMs = 10_000
        // Reports one range covering the whole ten seconds through the callback the view model
        // hands to the player.
        viewModel.videoPlayerCallback.onRangeDurationsMsUpdated(listOf(0L..10_000L))
    }

    @Test
    fun noBlurIsOfferedWhenLessThanTheShortestOneIsLeft() {
        playTenSecondVideo()
        viewModel.playerPositionMsData.value = 9_950
        // At 9 950 ms only 50 ms are left before the 10 000 ms end, which the test expects to be
        // too short for any blur.
        assertEquals(EffectError.InvalidDurationError, viewModel.possibleAddEffectError)

        viewModel.playerPositionMsData.value = 2_000
        // At 2 000 ms, 8 000 ms remain, so no error is expected.
        assertNull(viewModel.possibleAddEffectError)
    }
}
