/*
 * Plays video from a Uri into a SurfaceHolder after prepare, with play, pause, position updates, a
 * callback and release.
 */
package com.fenriro.sdk.core.domain

import android.net.Uri
import android.view.SurfaceHolder

interface PreviewVideoPlayer {

    fun prepare(surfaceHolder: SurfaceHolder, uri: Uri)

    fun requestPositionUpdates(shouldUpdatePosition: Boolean)

    fun isPlaying(): Boolean

    fun play()

    fun pause()

    fun release()

    fun setCallack(callback: PreviewVideoPlayerCallback?)
}
