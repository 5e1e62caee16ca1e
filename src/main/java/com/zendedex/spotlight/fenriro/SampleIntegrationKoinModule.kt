/*
 * Declares one Koin module that the editor SDK reads by type and, for some bindings, by string
 * qualifier, so those names must match the ones the SDK looks up. Singles are built once per Koin
 * container and then shared. Factories build a new instance on each lookup. The AR effects binding
 * is built eagerly and pulls a second binding by name, so Koin start fails if that name has no
 * definition in the graph.
 */
package com.zendedex.spotlight.fenriro

import android.util.Size
import androidx.fragment.app.Fragment
import com.fenriro.sdk.arcloud.data.source.ArEffectsRepositoryProvider
import com.fenriro.sdk.cameraui.data.CameraRecordingModesProvider
import com.fenriro.sdk.cameraui.data.CameraTimerStateProvider
import com.fenriro.sdk.cameraui.data.CameraTimerUpdateProvider
import com.fenriro.sdk.cameraui.data.EditorPipLayoutSettings
import com.fenriro.sdk.cameraui.data.PipLayoutProvider
import com.fenriro.sdk.cameraui.domain.CameraMuteMicConfig
import com.fenriro.sdk.cameraui.ui.RecordMode
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.data.OrderProvider
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.domain.AspectRatioProvider
import com.fenriro.sdk.core.domain.DraftConfig
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.veui.domain.CoverProvider
import com.zendedex.spotlight.R
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

// Koin definitions that override the video editor SDK defaults
class SampleIntegrationKoinModule {
    val module = module {
        // Bound under a name, so it is found only by lookups that use the same qualifier.
        single<ContentFeatureProvider<TrackData, Fragment>>(named("musicTrackProvider")) {
            CustomActivityMusicProvider()
        }

        // A factory, so each injection gets its own timer state object instead of a shared one.
        factory<CameraTimerStateProvider> {
            CustomCameraTimerStateProvider()
        }

        // createdAtStart makes Koin build this as soon as the module loads, so a missing named
        // dependency shows up then and not on first use.
        single<ArEffectsRepositoryProvider>(createdAtStart = true) {
            ArEffectsRepositoryProvider(
                get(named("backendArEffectsRepository"))
            )
        }

        single<CoverProvider> {
            CoverProvider.NONE
        }

        single<OrderProvider>(named("colorFilterOrderProvider")) {
            CustomColorFilterOrderProvider()
        }

        factory<DraftConfig> {
            DraftConfig.DISABLED
        }

        single<CameraTimerUpdateProvider> {
            // Both constructor arguments are resolved by type from the same graph when this single
            // is first requested.
            CustomCameraTimerUpdateProvider(get(), get())
        }

        single<CameraRecordingModesProvider> {
            object : CameraRecordingModesProvider {
                /**
                 * Only video is offered; because the property is a var on a single, any change to
                 * it is seen by every holder of this provider.
                 */
                override var availableModes: Set<RecordMode> = setOf(RecordMode.Video)
            }
        }

        single<PipLayoutProvider> {
            object : PipLayoutProvider {
                override fun provide(
                    insetsOffset: Int,
                    screenSize: Size,
                ): List<EditorPipLayoutSettings> = with(androidContext()) {
                    // The list is rebuilt on each call; the top offset is the dimension in pixels
                    // plus the insets offset, for example 48f plus 24 gives 72f.
                    listOf(
                        EditorPipLayoutSettings.LeftRight(),
                        EditorPipLayoutSettings.Floating(
                            this,
                            screenSize,
                            topOffsetPx = resources.getDimension(R.dimen.pip_floating_top_offset) + insetsOffset
                        ),
                        EditorPipLayoutSettings.TopBottom(),
                        EditorPipLayoutSettings.React(
                            context = this,
                            physicalScreenSize = screenSize,
                            topOffsetPx = resources.getDimension(R.dimen.pip_react_top_offset) + insetsOffset
                        )
                    )
                }
            }
        }

        single<AspectRatioProvider> {
            object : AspectRatioProvider {
                /**
                 * The floating-point division gives 0.5625; an integer 9 / 16 would give 0.
                 */
                override fun provide() = AspectRatio(9.0 / 16)
            }
        }

        // The mic stays on in normal recording and is muted in PiP mode or with an audio track.
        factory {
            // A factory, so each lookup gets a fresh config with the same flags.
            CameraMuteMicConfig(
                muteInNormalMode = false,
                muteInPipMode = true,
                muteWithAudioTrack = true
            )
        }

    }
}
