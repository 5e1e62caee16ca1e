/*
 * Drives a preview video player for the screen. prepareVideo attaches a callback and then prepares
 * playback on the given surface, while play, pause, release and finishing the preview are passed
 * straight through.
 */
package com.fenriro.sdk.gallery.ui.preview

import android.net.Uri
import android.view.SurfaceHolder
import androidx.lifecycle.ViewModel
import com.fenriro.sdk.core.domain.PreviewVideoPlayer
import com.fenriro.sdk.core.domain.PreviewVideoPlayerCallback

internal class PreviewViewModel(private val videoPlayer: PreviewVideoPlayer,
    private val previewHandler: PreviewHandler) : ViewModel() {

    fun prepareVideo(surfaceHolder: SurfaceHolder,
                     uri: Uri,
                     onFirstFrameReceived: () -> Unit
    ) {
        // The callback is set before prepare so it is attached when the player starts reporting.
        // Only the first-frame event reaches the caller, and position updates and errors are
        // dropped.
        videoPlayer.setCallack(object : PreviewVideoPlayerCallback {
            override fun onPositionChanged(position: Long) {}

            override fun onError(exception: Exception) {
                // Do nothing
            }

            override fun onFirstFrameReceived() {
                onFirstFrameReceived.invoke()
            }
        })
        videoPlayer.prepare(surfaceHolder, uri)
    }

    fun playVideo() {
        videoPlayer.play()
    }

    fun pauseVideo() {
        videoPlayer.pause()
    }

    fun releaseVideo() {
        videoPlayer.release()
    }

    fun finishPreview() {
        previewHandler.finishPreview()
    }

}
