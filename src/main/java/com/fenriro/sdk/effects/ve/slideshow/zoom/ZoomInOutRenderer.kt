package com.fenriro.sdk.effects.ve.slideshow.zoom

import android.util.Size
import com.fenriro.sdk.core.effects.BaseRenderer

// Duration in seconds
class ZoomInOutRenderer(
    zoomIn: Boolean,
    durationSec: Int,
    preferredSize: Size
) : BaseRenderer(ZoomVertex, getFragmentShader(if (zoomIn) 1 else -1, durationSec), preferredSize) {

}
