package com.fenriro.sdk.effects.ve.slideshow.shift

import android.util.Size
import com.fenriro.sdk.core.effects.BaseRenderer

// Duration in seconds
class ShiftRenderer(
    toLeft: Boolean,
    durationSec: Int,
    preferredSize: Size
) : BaseRenderer(ShiftVertex, getShiftFragment(if (toLeft) 1 else -1, durationSec), preferredSize) {

}
