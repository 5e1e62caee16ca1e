package com.fenriro.sdk.ve.pip

import android.content.Context
import com.fenriro.sdk.core.gl.EglCore
import com.fenriro.sdk.core.pip.PictureInPictureProvider
import com.fenriro.sdk.core.pip.PictureInPictureSource

/**
 * Provider of [PictureInPictureSource] implemented on base of exo video player.
 */
class ExoPlayerPictureInPictureProvider : PictureInPictureProvider {

    /**
     * The EGL core is not used; the source is built from the context alone.
     */
    override fun providePictureInPictureVideoSource(context: Context, egl: EglCore): PictureInPictureSource {
        return ExoPlayerPiPSource(context)
    }
}
