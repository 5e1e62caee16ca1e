package com.fenriro.sdk.core.pip

import android.net.Uri

/**
 * @param uri uri of video which should be render in external [PictureInPictureSource] in camera
 *   preview
 * @param playbackVolume [0.0f, 1.0f] represents volume of PiP video in the beginning of editor session.
 * Sets value from preview in camera to make same state in editor as in camera preview.
 * */
data class PictureInPictureSourceParams(val uri: Uri, var playbackVolume: Float = 1f) {
    /**
     * EMPTY stands for no PiP video; check against it rather than for null.
     */
    companion object {
        @JvmField
        val EMPTY = PictureInPictureSourceParams(Uri.EMPTY)
    }
}
