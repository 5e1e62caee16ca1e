package com.fenriro.sdk.core.pip.params

import android.util.Size

/**
 * drawData is evaluated per call with current output and source sizes, so it may return a new rect
 * each time.
 */
class PiPParamsSource(
    val type: PiPParamsSourceType,
    /**
     * @param videoSize - Size of output video
     * @param sourceSize size of frame from source
     *
     * @return source draw data which is reflect how to render
     * the frames from source for correct render in the video output from the editor.
     *
     * */
    val drawData: (videoSize: Size, sourceSize: Size) -> PiPParamsSourceDrawData
)
