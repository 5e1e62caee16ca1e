/*
 * Supplies player wrappers: each call builds a new VideoExoPlayerWrapper and invokes the
 * duration-helper provider again, so every wrapper gets whatever helper it returns at that moment.
 */
package com.fenriro.sdk.playback.internal.exoplayer

import android.content.Context
import com.fenriro.sdk.playback.internal.PlayerWrapperFactory
import com.fenriro.sdk.ve.ext.DurationHelper

internal class ExoPlayerFactory(
    private val context: Context,
    private val provideDurationHelper: () -> DurationHelper
) : PlayerWrapperFactory {
    override fun providePlayerWrapper(): VideoExoPlayerWrapper {
        return VideoExoPlayerWrapper(context, provideDurationHelper())
    }
}
