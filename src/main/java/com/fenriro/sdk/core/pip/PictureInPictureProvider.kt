package com.fenriro.sdk.core.pip

import android.content.Context
import com.fenriro.sdk.core.gl.EglCore

/**
 * Interface provide external [PictureInPictureSource] in cases
 * where PiP videos are sources outside the SDK
 * (example: third part video data part).
 * This source is used to work with PiP during editor and export.
 * */
interface PictureInPictureProvider {
    /**
     * Called with the editor's EglCore so the returned source can create textures in that GL
     * context.
     */
    fun providePictureInPictureVideoSource(
        context: Context,
        egl: EglCore
    ): PictureInPictureSource

}
