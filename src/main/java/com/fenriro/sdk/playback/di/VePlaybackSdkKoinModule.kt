/*
 * Wires the playback classes into Koin. The provider singleton holds a factory that asks Koin for
 * a VideoPlayer on each call, and VideoPlayer is factory-scoped, so each call builds a new
 * FenriroVideoPlayer. Every such player shares the one PlayerWrapperFactory singleton. A preview
 * player is bound separately under a named qualifier, next to its own provider singleton.
 */
package com.fenriro.sdk.playback.di

import android.content.Context
import com.fenriro.sdk.core.domain.PreviewVideoPlayer
import com.fenriro.sdk.core.domain.PreviewVideoPlayerProvider
import com.fenriro.sdk.playback.PlayerType
import com.fenriro.sdk.playback.VideoPlayer
import com.fenriro.sdk.playback.VideoPlayerFactory
import com.fenriro.sdk.playback.VideoPlayerProvider
import com.fenriro.sdk.playback.internal.FenriroVideoPlayer
import com.fenriro.sdk.playback.internal.PlayerWrapperFactory
import com.fenriro.sdk.playback.internal.exoplayer.ExoPlayerFactory
import com.fenriro.sdk.playback.internal.exoplayer.ExoPreviewVideoPlayer
import com.fenriro.sdk.playback.internal.exoplayer.ExoPreviewVideoPlayerProvider
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.ve.render.IMaskRendererFactory
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

class VePlaybackSdkKoinModule {

    val module: Module = module {
        single {
            // get<VideoPlayer>() runs on every provideVideoPlayer() call rather than once at
            // binding time, so each caller gets a fresh player.
            VideoPlayerProvider(object : VideoPlayerFactory {
                override fun provideVideoPlayer(): VideoPlayer = get<VideoPlayer>()
            })
        }
        // androidContext() needs Koin to have been started with an Android context, or resolving
        // this binding fails.
        factory<VideoPlayer> {
            FenriroVideoPlayer(
                maskRendererFactory = get<IMaskRendererFactory>(),
                durationHelper = get(),
                playerWrapperFactory = get<PlayerWrapperFactory>(),
                context = androidContext()
            )
        }

        factory<PlayerType> {
            PlayerType.EXO
        }

        // Passing DurationHelper as a lambda defers its lookup until ExoPlayerFactory invokes it,
        // not when this singleton is created.
        single<PlayerWrapperFactory> {
            ExoPlayerFactory(
                context = androidContext(),
                provideDurationHelper = { get<DurationHelper>() }
            )
        }

        // Callers must ask with named("previewExoPlayer"), as an unqualified PreviewVideoPlayer
        // request won't match this binding.
        factory<PreviewVideoPlayer>(named("previewExoPlayer")) {
            ExoPreviewVideoPlayer(context = get<Context>())
        }

        single<PreviewVideoPlayerProvider> {
            ExoPreviewVideoPlayerProvider()
        }
    }
}
